/*
 * Supplies the OkHttpClient from an AuthInterceptor and a Context: get() reads both providers and
 * passes them, interceptor first, to provideOkHttpClient, which delegates to AppModule.INSTANCE
 * and fails with a NullPointerException on a null client.
 */
package com.tallera.di;

import android.content.Context;

import com.tallera.util.AuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideOkHttpClientFactory(Provider<AuthInterceptor> authInterceptorProvider,
      Provider<Context> contextProvider) {
    this.authInterceptorProvider = authInterceptorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each call runs the module method again, and nothing here keeps the client it returned.
    return provideOkHttpClient(authInterceptorProvider.get(), contextProvider.get());
  }

  public static AppModule_ProvideOkHttpClientFactory create(
      Provider<AuthInterceptor> authInterceptorProvider, Provider<Context> contextProvider) {
    return new AppModule_ProvideOkHttpClientFactory(authInterceptorProvider, contextProvider);
  }

  // Static so that callers holding both values can get a checked client without the factory.
  public static OkHttpClient provideOkHttpClient(AuthInterceptor authInterceptor, Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOkHttpClient(authInterceptor, context));
  }
}
