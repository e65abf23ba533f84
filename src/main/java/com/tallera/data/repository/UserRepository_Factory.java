/*
 * Produces UserRepository instances: get() pulls the current TalleRaApi and SessionManager from
 * their providers and passes them to newInstance, which invokes the constructor, so no repository
 * is kept between calls.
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
public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<TalleRaApi> apiProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public UserRepository_Factory(Provider<TalleRaApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.apiProvider = apiProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public UserRepository get() {
    return newInstance(apiProvider.get(), sessionManagerProvider.get());
  }

  // Factory instances hold providers only, and reading them waits until get().
  public static UserRepository_Factory create(Provider<TalleRaApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new UserRepository_Factory(apiProvider, sessionManagerProvider);
  }

  // Takes ready values directly, for building a repository outside the provider path.
  public static UserRepository newInstance(TalleRaApi api, SessionManager sessionManager) {
    return new UserRepository(api, sessionManager);
  }
}
