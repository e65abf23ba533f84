/*
 * Supplies GroupChatWebSocketManager objects from the same two inputs as the chat manager factory,
 * a Gson and a SessionManager. get() fetches both and passes them to
 * provideGroupChatWebSocketManager, which asks AppModule.INSTANCE for the manager and throws a
 * NullPointerException if it returns null.
 */
package com.tallera.di;

import com.google.gson.Gson;
import com.tallera.util.GroupChatWebSocketManager;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideGroupChatWebSocketManagerFactory implements Factory<GroupChatWebSocketManager> {
  private final Provider<Gson> gsonProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public AppModule_ProvideGroupChatWebSocketManagerFactory(Provider<Gson> gsonProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.gsonProvider = gsonProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public GroupChatWebSocketManager get() {
    // Both providers are read again on each call.
    return provideGroupChatWebSocketManager(gsonProvider.get(), sessionManagerProvider.get());
  }

  // Only stores the providers; no Gson or session manager is requested until get() runs.
  public static AppModule_ProvideGroupChatWebSocketManagerFactory create(
      Provider<Gson> gsonProvider, Provider<SessionManager> sessionManagerProvider) {
    return new AppModule_ProvideGroupChatWebSocketManagerFactory(gsonProvider, sessionManagerProvider);
  }

  public static GroupChatWebSocketManager provideGroupChatWebSocketManager(Gson gson,
      SessionManager sessionManager) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGroupChatWebSocketManager(gson, sessionManager));
  }
}
