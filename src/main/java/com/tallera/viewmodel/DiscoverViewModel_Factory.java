/*
 * Builds DiscoverViewModel objects from a MatchRepository, a UserRepository and a SessionManager.
 * create() stores the three providers without calling them. get() resolves them in that order and
 * forwards them to newInstance(), which can also be called on its own when the caller already
 * holds all three objects.
 */
package com.tallera.viewmodel;

import com.tallera.data.repository.MatchRepository;
import com.tallera.data.repository.UserRepository;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DiscoverViewModel_Factory implements Factory<DiscoverViewModel> {
  private final Provider<MatchRepository> matchRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public DiscoverViewModel_Factory(Provider<MatchRepository> matchRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.matchRepositoryProvider = matchRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public DiscoverViewModel get() {
    // Returns a new view model on each call; whether the repositories and session manager are
    // shared across view models is decided by the providers' scopes, not here.
    return newInstance(matchRepositoryProvider.get(), userRepositoryProvider.get(), sessionManagerProvider.get());
  }

  public static DiscoverViewModel_Factory create(
      Provider<MatchRepository> matchRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new DiscoverViewModel_Factory(matchRepositoryProvider, userRepositoryProvider, sessionManagerProvider);
  }

  public static DiscoverViewModel newInstance(MatchRepository matchRepository,
      UserRepository userRepository, SessionManager sessionManager) {
    return new DiscoverViewModel(matchRepository, userRepository, sessionManager);
  }
}
