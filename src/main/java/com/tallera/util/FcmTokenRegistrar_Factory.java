/*
 * Builds FcmTokenRegistrar objects from a TalleRaApi and a SessionManager. create() only keeps the
 * two providers. get() fetches the api, then the session manager, and hands both to newInstance().
 * Callers that already hold both objects can use newInstance() directly and skip the providers.
 */
package com.tallera.util;

import com.tallera.data.api.TalleRaApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FcmTokenRegistrar_Factory implements Factory<FcmTokenRegistrar> {
  private final Provider<TalleRaApi> apiProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public FcmTokenRegistrar_Factory(Provider<TalleRaApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.apiProvider = apiProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public FcmTokenRegistrar get() {
    // Produces a new registrar on every call.
    return newInstance(apiProvider.get(), sessionManagerProvider.get());
  }

  public static FcmTokenRegistrar_Factory create(Provider<TalleRaApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new FcmTokenRegistrar_Factory(apiProvider, sessionManagerProvider);
  }

  public static FcmTokenRegistrar newInstance(TalleRaApi api, SessionManager sessionManager) {
    return new FcmTokenRegistrar(api, sessionManager);
  }
}
