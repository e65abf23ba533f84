/*
 * Builds SettingsViewModel instances for Dagger. Each get() fetches a UserRepository and a
 * LocationManager from the two stored providers and hands them to newInstance, which calls the
 * constructor. create wraps a pair of providers in a new factory, and newInstance can also be
 * called directly with dependencies already in hand.
 */
package com.tallera.viewmodel;

import com.tallera.data.repository.UserRepository;
import com.tallera.util.LocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<LocationManager> locationManagerProvider;

  public SettingsViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<LocationManager> locationManagerProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Both providers are queried on every call, so whether the repository or location manager is
    // shared between view models depends on the providers, not on this factory.
    return newInstance(userRepositoryProvider.get(), locationManagerProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<LocationManager> locationManagerProvider) {
    return new SettingsViewModel_Factory(userRepositoryProvider, locationManagerProvider);
  }

  public static SettingsViewModel newInstance(UserRepository userRepository,
      LocationManager locationManager) {
    return new SettingsViewModel(userRepository, locationManager);
  }
}
