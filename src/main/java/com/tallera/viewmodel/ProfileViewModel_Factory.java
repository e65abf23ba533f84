/*
 * Builds ProfileViewModel instances for Dagger from providers of a user repository and the session
 * manager. The constructor and create() only store the providers. Each get() call requests one
 * value from each and passes them, repository first, to newInstance(), which calls the view model
 * constructor. newInstance() also serves callers that already hold both dependencies.
 */
package com.tallera.viewmodel;

import com.tallera.data.repository.UserRepository;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public ProfileViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public ProfileViewModel get() {
    return newInstance(userRepositoryProvider.get(), sessionManagerProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new ProfileViewModel_Factory(userRepositoryProvider, sessionManagerProvider);
  }

  public static ProfileViewModel newInstance(UserRepository userRepository,
      SessionManager sessionManager) {
    return new ProfileViewModel(userRepository, sessionManager);
  }
}
