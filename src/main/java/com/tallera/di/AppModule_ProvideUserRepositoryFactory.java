/*
 * Supplies UserRepository through the module method: get() takes the TalleRaApi and SessionManager
 * from their providers and passes them to provideUserRepository, which forwards to
 * AppModule.INSTANCE.
 */
package com.tallera.di;

import com.tallera.data.api.TalleRaApi;
import com.tallera.data.repository.UserRepository;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideUserRepositoryFactory implements Factory<UserRepository> {
  private final Provider<TalleRaApi> apiProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public AppModule_ProvideUserRepositoryFactory(Provider<TalleRaApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.apiProvider = apiProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public UserRepository get() {
    // Providers are read anew on each call, and the module method runs every time.
    return provideUserRepository(apiProvider.get(), sessionManagerProvider.get());
  }

  public static AppModule_ProvideUserRepositoryFactory create(Provider<TalleRaApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new AppModule_ProvideUserRepositoryFactory(apiProvider, sessionManagerProvider);
  }

  // checkNotNullFromProvides throws a NullPointerException when the module returns null, so the
  // repository a caller gets is never null.
  public static UserRepository provideUserRepository(TalleRaApi api,
      SessionManager sessionManager) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideUserRepository(api, sessionManager));
  }
}
