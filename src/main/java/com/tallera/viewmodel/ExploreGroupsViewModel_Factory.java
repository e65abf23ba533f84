/*
 * Builds ExploreGroupsViewModel instances for Dagger from four providers: a match repository, a
 * user repository, the session manager and the group chat WebSocket manager. The constructor and
 * create() only store the providers. Each get() call asks every provider for a value and passes
 * the four results to newInstance(), which calls the view model constructor in that fixed order.
 * Because the providers are queried on every call, whether two view models share a dependency
 * depends on how that dependency is scoped in the graph, not on this class.
 */
package com.tallera.viewmodel;

import com.tallera.data.repository.MatchRepository;
import com.tallera.data.repository.UserRepository;
import com.tallera.util.GroupChatWebSocketManager;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExploreGroupsViewModel_Factory implements Factory<ExploreGroupsViewModel> {
  private final Provider<MatchRepository> matchRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<GroupChatWebSocketManager> groupWsManagerProvider;

  public ExploreGroupsViewModel_Factory(Provider<MatchRepository> matchRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<GroupChatWebSocketManager> groupWsManagerProvider) {
    this.matchRepositoryProvider = matchRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.groupWsManagerProvider = groupWsManagerProvider;
  }

  @Override
  public ExploreGroupsViewModel get() {
    // Java evaluates the arguments left to right, so if a provider throws, construction stops
    // before any later provider is asked.
    return newInstance(matchRepositoryProvider.get(), userRepositoryProvider.get(), sessionManagerProvider.get(), groupWsManagerProvider.get());
  }

  public static ExploreGroupsViewModel_Factory create(
      Provider<MatchRepository> matchRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<GroupChatWebSocketManager> groupWsManagerProvider) {
    return new ExploreGroupsViewModel_Factory(matchRepositoryProvider, userRepositoryProvider, sessionManagerProvider, groupWsManagerProvider);
  }

  /**
   * Builds the view model without going through providers, for callers that already hold the
   * dependencies. The argument order must match the view model constructor.
   */
  public static ExploreGroupsViewModel newInstance(MatchRepository matchRepository,
      UserRepository userRepository, SessionManager sessionManager,
      GroupChatWebSocketManager groupWsManager) {
    return new ExploreGroupsViewModel(matchRepository, userRepository, sessionManager, groupWsManager);
  }
}
