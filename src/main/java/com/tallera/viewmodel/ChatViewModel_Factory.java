/*
 * Builds ChatViewModel objects from four dependencies: a MatchRepository, a UserRepository, a
 * WebSocketChatRepository and a SessionManager. create() only keeps the providers. get() resolves
 * all four in constructor order and hands them to newInstance(), the one place the constructor is
 * called. Adding a dependency therefore means touching the fields, both parameter lists and both
 * call sites together.
 */
package com.tallera.viewmodel;

import com.tallera.data.repository.MatchRepository;
import com.tallera.data.repository.UserRepository;
import com.tallera.data.repository.WebSocketChatRepository;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final Provider<MatchRepository> matchRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * A binding for this type appears in AppModule_ProvideWebSocketChatRepositoryFactory, which
   * builds the repository from a ChatWebSocketManager.
   */
  private final Provider<WebSocketChatRepository> webSocketRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public ChatViewModel_Factory(Provider<MatchRepository> matchRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<WebSocketChatRepository> webSocketRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.matchRepositoryProvider = matchRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.webSocketRepositoryProvider = webSocketRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public ChatViewModel get() {
    // Every call returns a new view model. The four providers are asked in turn, so an exception
    // from one stops construction before the later ones run.
    return newInstance(matchRepositoryProvider.get(), userRepositoryProvider.get(), webSocketRepositoryProvider.get(), sessionManagerProvider.get());
  }

  public static ChatViewModel_Factory create(Provider<MatchRepository> matchRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<WebSocketChatRepository> webSocketRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new ChatViewModel_Factory(matchRepositoryProvider, userRepositoryProvider, webSocketRepositoryProvider, sessionManagerProvider);
  }

  public static ChatViewModel newInstance(MatchRepository matchRepository,
      UserRepository userRepository, WebSocketChatRepository webSocketRepository,
      SessionManager sessionManager) {
    return new ChatViewModel(matchRepository, userRepository, webSocketRepository, sessionManager);
  }
}
