/*
 * Fills the two injected fields of a TalleRaApplication: injectMembers pulls one FcmTokenRegistrar
 * and one OkHttpClient from their providers and writes them straight into the instance through the
 * static helpers. The helpers assign the fields directly, so those fields must stay reachable from
 * this package, not private. Each injectMembers call asks every provider again rather than reusing
 * an earlier result.
 */
package com.tallera;

import com.tallera.util.FcmTokenRegistrar;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TalleRaApplication_MembersInjector implements MembersInjector<TalleRaApplication> {
  private final Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public TalleRaApplication_MembersInjector(Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.fcmTokenRegistrarProvider = fcmTokenRegistrarProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static MembersInjector<TalleRaApplication> create(
      Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new TalleRaApplication_MembersInjector(fcmTokenRegistrarProvider, okHttpClientProvider);
  }

  @Override
  public void injectMembers(TalleRaApplication instance) {
    // The registrar is set before the HTTP client, and each provider's get() runs once per call.
    injectFcmTokenRegistrar(instance, fcmTokenRegistrarProvider.get());
    injectOkHttpClient(instance, okHttpClientProvider.get());
  }

  public static void injectFcmTokenRegistrar(TalleRaApplication instance,
      FcmTokenRegistrar fcmTokenRegistrar) {
    instance.fcmTokenRegistrar = fcmTokenRegistrar;
  }

  public static void injectOkHttpClient(TalleRaApplication instance, OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }
}
