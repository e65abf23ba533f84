package com.tallera.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Holds the Hilt modules registering LocationHolder as a ViewModel; never instantiated.
 */
public final class LocationHolder_HiltModules {
  private LocationHolder_HiltModules() {
  }

  /**
   * Module which binds Hilt's ViewModel map with ViewModel's qualified name.
   */
  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * LocationHolder must extend ViewModel for this binding to compile; key must equal the
     * KeyModule string.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.tallera.viewmodel.LocationHolder")
    public abstract ViewModel binds(LocationHolder vm);
  }

  /**
   * Module which provides a key for fetching {@link LocationHolder} ViewModel.
   */
  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Must return the same qualified name used as the map key above.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.tallera.viewmodel.LocationHolder";
    }
  }
}
