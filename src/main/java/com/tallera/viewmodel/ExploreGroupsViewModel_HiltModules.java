/*
 * Registers ExploreGroupsViewModel with Hilt through two Dagger modules. BindsModule binds the
 * injected instance into the ViewModel map, and KeyModule adds the same class-name string to the
 * key set. Both strings must stay identical to the class's qualified name, or lookup by key finds
 * no entry.
 */
package com.tallera.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ExploreGroupsViewModel_HiltModules {
  private ExploreGroupsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.tallera.viewmodel.ExploreGroupsViewModel")
    public abstract ViewModel binds(ExploreGroupsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.tallera.viewmodel.ExploreGroupsViewModel";
    }
  }
}
