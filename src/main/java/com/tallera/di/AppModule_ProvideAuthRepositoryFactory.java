/*
 * Supplies AuthRepository through the module's provide method instead of the constructor: get()
 * reads the API, session manager and token registrar providers and passes them to
 * provideAuthRepository, which delegates to AppModule.INSTANCE and checks the result. Each get()
 * call reaches the module method again, so any reuse of a repository is up to that method or to
 * the provider that wraps this factory.
 */
package com.tallera.di;

import com.tallera.data.api.TalleRaApi;
import com.tallera.data.repository.AuthRepository;
import com.tallera.util.FcmTokenRegistrar;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideAuthRepositoryFactory implements Factory<AuthRepository> {
  private final Provider<TalleRaApi> apiProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider;

  public AppModule_ProvideAuthRepositoryFactory(Provider<TalleRaApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider) {
    this.apiProvider = apiProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.fcmTokenRegistrarProvider = fcmTokenRegistrarProvider;
  }

  @Override
  public AuthRepository get() {
    return provideAuthRepository(apiProvider.get(), sessionManagerProvider.get(), fcmTokenRegistrarProvider.get());
  }

  public static AppModule_ProvideAuthRepositoryFactory create(Provider<TalleRaApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider) {
    return new AppModule_ProvideAuthRepositoryFactory(apiProvider, sessionManagerProvider, fcmTokenRegistrarProvider);
  }

  // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so a
  // null never reaches an injection site.
  public static AuthRepository provideAuthRepository(TalleRaApi api,
      SessionManager sessionManager, FcmTokenRegistrar fcmTokenRegistrar) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAuthRepository(api, sessionManager, fcmTokenRegistrar));
  }
}
