/*
 * Builds EditProfileViewModel objects from a UserRepository and a SessionManager. create() only
 * captures the providers. get() asks each provider for a value, user repository first, and passes
 * both to newInstance(), the single place the constructor is called.
 */
package com.tallera.viewmodel;

import com.tallera.data.repository.UserRepository;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditProfileViewModel_Factory implements Factory<EditProfileViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public EditProfileViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public EditProfileViewModel get() {
    // Returns a distinct view model on each call, though the repository and session manager may
    // still be shared if their bindings are scoped.
    return newInstance(userRepositoryProvider.get(), sessionManagerProvider.get());
  }

  public static EditProfileViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new EditProfileViewModel_Factory(userRepositoryProvider, sessionManagerProvider);
  }

  public static EditProfileViewModel newInstance(UserRepository userRepository,
      SessionManager sessionManager) {
    return new EditProfileViewModel(userRepository, sessionManager);
  }
}
