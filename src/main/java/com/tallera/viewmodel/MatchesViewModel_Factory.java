/*
 * Builds MatchesViewModel instances for Dagger from a match repository provider and a session
 * manager provider. Each get() call asks both providers for a value and passes them, repository
 * first, to newInstance(), which calls the view model constructor. create() just wraps the
 * constructor. Whether the repository or session is shared between view models follows from how
 * those providers are scoped.
 */
package com.tallera.viewmodel;

import com.tallera.data.repository.MatchRepository;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MatchesViewModel_Factory implements Factory<MatchesViewModel> {
  private final Provider<MatchRepository> matchRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public MatchesViewModel_Factory(Provider<MatchRepository> matchRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.matchRepositoryProvider = matchRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public MatchesViewModel get() {
    return newInstance(matchRepositoryProvider.get(), sessionManagerProvider.get());
  }

  public static MatchesViewModel_Factory create(Provider<MatchRepository> matchRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new MatchesViewModel_Factory(matchRepositoryProvider, sessionManagerProvider);
  }

  public static MatchesViewModel newInstance(MatchRepository matchRepository,
      SessionManager sessionManager) {
    return new MatchesViewModel(matchRepository, sessionManager);
  }
}
