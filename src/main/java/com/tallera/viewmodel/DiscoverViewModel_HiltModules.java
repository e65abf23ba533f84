/*
 * Registers DiscoverViewModel with Hilt under its fully qualified name. BindsModule adds the view
 * model to the view model map keyed by "com.tallera.viewmodel.DiscoverViewModel", and KeyModule
 * adds the same string to the key set. Both literals have to change together if the class is
 * renamed or moved.
 */
package com.tallera.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DiscoverViewModel_HiltModules {
  private DiscoverViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.tallera.viewmodel.DiscoverViewModel")
    public abstract ViewModel binds(DiscoverViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.tallera.viewmodel.DiscoverViewModel";
    }
  }
}
