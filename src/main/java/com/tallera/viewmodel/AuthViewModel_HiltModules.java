/*
 * Registers AuthViewModel with Hilt's view model lookup. BindsModule enters the view model into
 * the map under the key "com.tallera.viewmodel.AuthViewModel", and KeyModule adds that same string
 * to the key set. Renaming or moving the class therefore means both strings must change together.
 */
package com.tallera.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AuthViewModel_HiltModules {
  private AuthViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.tallera.viewmodel.AuthViewModel")
    public abstract ViewModel binds(AuthViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.tallera.viewmodel.AuthViewModel";
    }
  }
}
