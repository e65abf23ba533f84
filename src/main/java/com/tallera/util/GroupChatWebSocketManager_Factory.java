/*
 * Makes GroupChatWebSocketManager objects from a Gson and a SessionManager. The providers stored
 * by create() are only asked for values inside get(). get() resolves Gson before the session
 * manager and forwards both to newInstance(), the single place the constructor is called.
 */
package com.tallera.util;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupChatWebSocketManager_Factory implements Factory<GroupChatWebSocketManager> {
  private final Provider<Gson> gsonProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public GroupChatWebSocketManager_Factory(Provider<Gson> gsonProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.gsonProvider = gsonProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public GroupChatWebSocketManager get() {
    // Nothing is cached here, so each call yields a separate manager.
    return newInstance(gsonProvider.get(), sessionManagerProvider.get());
  }

  public static GroupChatWebSocketManager_Factory create(Provider<Gson> gsonProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new GroupChatWebSocketManager_Factory(gsonProvider, sessionManagerProvider);
  }

  public static GroupChatWebSocketManager newInstance(Gson gson, SessionManager sessionManager) {
    return new GroupChatWebSocketManager(gson, sessionManager);
  }
}
