/*
 * Supplies the LocationManager through dependency injection: get() resolves a Context and forwards
 * it to provideLocationManager, which builds the object through AppModule and throws if the module
 * returns null.
 */
package com.tallera.di;

import android.content.Context;
import com.tallera.util.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the LocationManager that AppModule builds over the application context.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideLocationManagerFactory implements Factory<LocationManager> {
  // Held as a Provider, so the Context is only resolved when get() runs and not when the factory
  // is built.
  private final Provider<Context> contextProvider;

  public AppModule_ProvideLocationManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationManager get() {
    return provideLocationManager(contextProvider.get());
  }

  public static AppModule_ProvideLocationManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideLocationManagerFactory(contextProvider);
  }

  public static LocationManager provideLocationManager(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLocationManager(context));
  }
}
