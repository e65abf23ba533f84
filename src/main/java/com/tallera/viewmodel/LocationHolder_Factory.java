/*
 * Builds LocationHolder view models for Dagger from a LocationManager provider. get() fetches the
 * manager on each call and passes it to newInstance(), while create() and the constructor only
 * store the provider. newInstance() lets callers that already hold a manager build one directly.
 */
package com.tallera.viewmodel;

import com.tallera.util.LocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationHolder_Factory implements Factory<LocationHolder> {
  private final Provider<LocationManager> locationManagerProvider;

  public LocationHolder_Factory(Provider<LocationManager> locationManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public LocationHolder get() {
    return newInstance(locationManagerProvider.get());
  }

  public static LocationHolder_Factory create(Provider<LocationManager> locationManagerProvider) {
    return new LocationHolder_Factory(locationManagerProvider);
  }

  public static LocationHolder newInstance(LocationManager locationManager) {
    return new LocationHolder(locationManager);
  }
}
