/*
 * Registers EditProfileViewModel with Hilt's view model lookup. BindsModule binds the view model
 * into the map under the key "com.tallera.viewmodel.EditProfileViewModel", and KeyModule puts that
 * same string into the key set. If the two literals differ, the key will have no matching map
 * entry.
 */
package com.tallera.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EditProfileViewModel_HiltModules {
  private EditProfileViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.tallera.viewmodel.EditProfileViewModel")
    public abstract ViewModel binds(EditProfileViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.tallera.viewmodel.EditProfileViewModel";
    }
  }
}
