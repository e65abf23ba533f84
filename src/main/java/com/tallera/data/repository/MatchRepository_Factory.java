/*
 * Creates MatchRepository objects from a TalleRaApi and a SessionManager: get() reads both
 * providers and hands the values to newInstance, which calls the constructor, so each get()
 * returns a new repository.
 */
package com.tallera.data.repository;

import com.tallera.data.api.TalleRaApi;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MatchRepository_Factory implements Factory<MatchRepository> {
  private final Provider<TalleRaApi> apiProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public MatchRepository_Factory(Provider<TalleRaApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.apiProvider = apiProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public MatchRepository get() {
    return newInstance(apiProvider.get(), sessionManagerProvider.get());
  }

  // Stores the providers without reading them.
  public static MatchRepository_Factory create(Provider<TalleRaApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new MatchRepository_Factory(apiProvider, sessionManagerProvider);
  }

  // Lets callers that already hold the two values build a repository without any provider.
  public static MatchRepository newInstance(TalleRaApi api, SessionManager sessionManager) {
    return new MatchRepository(api, sessionManager);
  }
}
