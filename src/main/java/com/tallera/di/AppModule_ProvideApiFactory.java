/*
 * Supplies the Retrofit service interface through dependency injection: get() pulls a Retrofit
 * from its provider and hands it to the static provideApi, which calls AppModule and throws if the
 * result is null.
 */
package com.tallera.di;

import com.tallera.data.api.TalleRaApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the TalleRaApi that AppModule creates from Retrofit.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideApiFactory implements Factory<TalleRaApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TalleRaApi get() {
    // The provider is asked on every call, and nothing in this class caches either the Retrofit or
    // the API it produces.
    return provideApi(retrofitProvider.get());
  }

  public static AppModule_ProvideApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideApiFactory(retrofitProvider);
  }

  public static TalleRaApi provideApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApi(retrofit));
  }
}
