/*
 * Builds WebSocketChatRepository objects from a single ChatWebSocketManager: get() fetches the
 * manager from its provider and passes it to newInstance, which calls the constructor. This class
 * caches nothing, so whether repositories share one manager depends on how that provider is
 * scoped.
 */
package com.tallera.data.repository;

import com.tallera.util.ChatWebSocketManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WebSocketChatRepository_Factory implements Factory<WebSocketChatRepository> {
  private final Provider<ChatWebSocketManager> webSocketManagerProvider;

  public WebSocketChatRepository_Factory(
      Provider<ChatWebSocketManager> webSocketManagerProvider) {
    this.webSocketManagerProvider = webSocketManagerProvider;
  }

  @Override
  public WebSocketChatRepository get() {
    return newInstance(webSocketManagerProvider.get());
  }

  public static WebSocketChatRepository_Factory create(
      Provider<ChatWebSocketManager> webSocketManagerProvider) {
    return new WebSocketChatRepository_Factory(webSocketManagerProvider);
  }

  public static WebSocketChatRepository newInstance(ChatWebSocketManager webSocketManager) {
    return new WebSocketChatRepository(webSocketManager);
  }
}
