/*
 * Builds AuthRepository objects by constructor injection: get() asks each of the three providers
 * for a value and passes them to newInstance in the order API, session manager, token registrar,
 * and newInstance calls the constructor. The class keeps no repository of its own, so every get()
 * yields a new AuthRepository unless a provider wrapping this factory caches it.
 */
package com.tallera.data.repository;

import com.tallera.data.api.TalleRaApi;
import com.tallera.util.FcmTokenRegistrar;
import com.tallera.util.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<TalleRaApi> apiProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider;

  public AuthRepository_Factory(Provider<TalleRaApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider) {
    this.apiProvider = apiProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.fcmTokenRegistrarProvider = fcmTokenRegistrarProvider;
  }

  @Override
  public AuthRepository get() {
    return newInstance(apiProvider.get(), sessionManagerProvider.get(), fcmTokenRegistrarProvider.get());
  }

  // Only wraps the providers; none is asked for a value until get() runs.
  public static AuthRepository_Factory create(Provider<TalleRaApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider) {
    return new AuthRepository_Factory(apiProvider, sessionManagerProvider, fcmTokenRegistrarProvider);
  }

  public static AuthRepository newInstance(TalleRaApi api, SessionManager sessionManager,
      FcmTokenRegistrar fcmTokenRegistrar) {
    return new AuthRepository(api, sessionManager, fcmTokenRegistrar);
  }
}
