/*
 * Supplies ChatWebSocketManager through the module: get() takes a Gson and a SessionManager from
 * their providers and hands them to provideChatWebSocketManager, which calls AppModule.INSTANCE
 * and rejects a null result.
 */
package com.tallera.di;

import com.google.gson.Gson;
import com.tallera.util.ChatWebSocketManager;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideChatWebSocketManagerFactory implements Factory<ChatWebSocketManager> {
  private final Provider<Gson> gsonProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public AppModule_ProvideChatWebSocketManagerFactory(Provider<Gson> gsonProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.gsonProvider = gsonProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public ChatWebSocketManager get() {
    // Gson comes first, then the session manager, matching the module method's parameter order.
    return provideChatWebSocketManager(gsonProvider.get(), sessionManagerProvider.get());
  }

  public static AppModule_ProvideChatWebSocketManagerFactory create(Provider<Gson> gsonProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new AppModule_ProvideChatWebSocketManagerFactory(gsonProvider, sessionManagerProvider);
  }

  // Callable without the factory when both values are already at hand; a null from the module
  // raises a NullPointerException here.
  public static ChatWebSocketManager provideChatWebSocketManager(Gson gson,
      SessionManager sessionManager) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideChatWebSocketManager(gson, sessionManager));
  }
}
