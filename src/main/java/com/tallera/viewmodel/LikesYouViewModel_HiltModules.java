/*
 * Registers LikesYouViewModel with Hilt through two Dagger modules. BindsModule puts the injected
 * instance into the ViewModel map under the class's qualified name, and KeyModule contributes that
 * same string to the key set. If the two strings differ from each other or from the class name,
 * the view model cannot be found by key.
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

public final class LikesYouViewModel_HiltModules {
  private LikesYouViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.tallera.viewmodel.LikesYouViewModel")
    public abstract ViewModel binds(LikesYouViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.tallera.viewmodel.LikesYouViewModel";
    }
  }
}
