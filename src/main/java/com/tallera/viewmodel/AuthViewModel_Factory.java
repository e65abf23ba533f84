/*
 * Builds AuthViewModel objects from an AuthRepository, a UserRepository and a SessionManager.
 * create() stores the three providers without calling them. get() resolves them in constructor
 * order and passes them to newInstance(), the only place the view model is constructed. Adding a
 * dependency means changing the fields, both parameter lists and both call sites together.
 */
package com.tallera.viewmodel;

import com.tallera.data.repository.AuthRepository;
import com.tallera.data.repository.UserRepository;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  /**
   * Despite its general name, this supplies the AuthRepository, which is separate from
   * userRepositoryProvider.
   */
  private final Provider<AuthRepository> repositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public AuthViewModel_Factory(Provider<AuthRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public AuthViewModel get() {
    // Each call creates a separate view model; whether the repositories are shared depends on how
    // each provider is scoped.
    return newInstance(repositoryProvider.get(), userRepositoryProvider.get(), sessionManagerProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AuthRepository> repositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new AuthViewModel_Factory(repositoryProvider, userRepositoryProvider, sessionManagerProvider);
  }

  public static AuthViewModel newInstance(AuthRepository repository, UserRepository userRepository,
      SessionManager sessionManager) {
    return new AuthViewModel(repository, userRepository, sessionManager);
  }
}
