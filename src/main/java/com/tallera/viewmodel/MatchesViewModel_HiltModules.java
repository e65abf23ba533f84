/*
 * Registers MatchesViewModel with Hilt through two Dagger modules that must use the same key.
 * BindsModule maps the class's qualified name to the injected instance in the ViewModel map, and
 * KeyModule adds that name to the key set. A mismatch between the two strings leaves the view
 * model unreachable by key.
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

public final class MatchesViewModel_HiltModules {
  private MatchesViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.tallera.viewmodel.MatchesViewModel")
    public abstract ViewModel binds(MatchesViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.tallera.viewmodel.MatchesViewModel";
    }
  }
}
