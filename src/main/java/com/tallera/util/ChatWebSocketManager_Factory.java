/*
 * Creates ChatWebSocketManager objects from a Gson instance and a SessionManager. create() only
 * stores the providers, so no dependency is built until get() runs. get() then resolves Gson
 * first, then the session manager, and passes both to newInstance(), the single place the
 * constructor is called.
 */
package com.tallera.util;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatWebSocketManager_Factory implements Factory<ChatWebSocketManager> {
  private final Provider<Gson> gsonProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public ChatWebSocketManager_Factory(Provider<Gson> gsonProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.gsonProvider = gsonProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public ChatWebSocketManager get() {
    // Returns a new manager on each call; any sharing must come from how the binding is scoped.
    return newInstance(gsonProvider.get(), sessionManagerProvider.get());
  }

  public static ChatWebSocketManager_Factory create(Provider<Gson> gsonProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new ChatWebSocketManager_Factory(gsonProvider, sessionManagerProvider);
  }

  public static ChatWebSocketManager newInstance(Gson gson, SessionManager sessionManager) {
    return new ChatWebSocketManager(gson, sessionManager);
  }
}
