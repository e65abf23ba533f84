/*
 * Supplies MatchRepository through the module method rather than the constructor: get() reads the
 * TalleRaApi and SessionManager providers and passes both to provideMatchRepository, which
 * forwards them to AppModule.INSTANCE.
 */
package com.tallera.di;

import com.tallera.data.api.TalleRaApi;
import com.tallera.data.repository.MatchRepository;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideMatchRepositoryFactory implements Factory<MatchRepository> {
  private final Provider<TalleRaApi> apiProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public AppModule_ProvideMatchRepositoryFactory(Provider<TalleRaApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.apiProvider = apiProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  // Each call goes back to the module method and keeps nothing afterwards.
  @Override
  public MatchRepository get() {
    return provideMatchRepository(apiProvider.get(), sessionManagerProvider.get());
  }

  // Stores the providers without reading them.
  public static AppModule_ProvideMatchRepositoryFactory create(Provider<TalleRaApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new AppModule_ProvideMatchRepositoryFactory(apiProvider, sessionManagerProvider);
  }

  // Wraps the module's result in checkNotNullFromProvides, so a null repository fails at once with
  // a NullPointerException instead of being injected.
  public static MatchRepository provideMatchRepository(TalleRaApi api,
      SessionManager sessionManager) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideMatchRepository(api, sessionManager));
  }
}
