/*
 * Supplies a WebSocketChatRepository by pulling a ChatWebSocketManager from its provider and
 * passing it to the provider method on AppModule.INSTANCE. get() resolves the manager on each call
 * and then delegates to the static method, so both ways in share the same null check.
 */
package com.tallera.di;

import com.tallera.data.repository.WebSocketChatRepository;
import com.tallera.util.ChatWebSocketManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideWebSocketChatRepositoryFactory implements Factory<WebSocketChatRepository> {
  /**
   * Read lazily: nothing is fetched from it until get() runs.
   */
  private final Provider<ChatWebSocketManager> managerProvider;

  public AppModule_ProvideWebSocketChatRepositoryFactory(
      Provider<ChatWebSocketManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public WebSocketChatRepository get() {
    return provideWebSocketChatRepository(managerProvider.get());
  }

  public static AppModule_ProvideWebSocketChatRepositoryFactory create(
      Provider<ChatWebSocketManager> managerProvider) {
    return new AppModule_ProvideWebSocketChatRepositoryFactory(managerProvider);
  }

  public static WebSocketChatRepository provideWebSocketChatRepository(
      ChatWebSocketManager manager) {
    // Throws NullPointerException if the module method returns null, so a null repository never
    // enters the graph.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideWebSocketChatRepository(manager));
  }
}
