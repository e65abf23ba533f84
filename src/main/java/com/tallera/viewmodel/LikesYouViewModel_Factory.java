/*
 * Builds LikesYouViewModel instances for Dagger from providers of a match repository, a user
 * repository and the session manager. get() asks each stored provider for a value on every call
 * and hands the three results to newInstance(), which invokes the view model constructor in that
 * order. create() is a static wrapper around the constructor. Whether view models share a
 * dependency is decided by the scopes of those providers, not here.
 */
package com.tallera.viewmodel;

import com.tallera.data.repository.MatchRepository;
import com.tallera.data.repository.UserRepository;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LikesYouViewModel_Factory implements Factory<LikesYouViewModel> {
  private final Provider<MatchRepository> matchRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public LikesYouViewModel_Factory(Provider<MatchRepository> matchRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.matchRepositoryProvider = matchRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public LikesYouViewModel get() {
    return newInstance(matchRepositoryProvider.get(), userRepositoryProvider.get(), sessionManagerProvider.get());
  }

  public static LikesYouViewModel_Factory create(
      Provider<MatchRepository> matchRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new LikesYouViewModel_Factory(matchRepositoryProvider, userRepositoryProvider, sessionManagerProvider);
  }

  public static LikesYouViewModel newInstance(MatchRepository matchRepository,
      UserRepository userRepository, SessionManager sessionManager) {
    return new LikesYouViewModel(matchRepository, userRepository, sessionManager);
  }
}
