/*
 * Registers PhotoUploadViewModel with Hilt through two Dagger modules. BindsModule maps the
 * class's qualified name to the injected instance in the ViewModel map, and KeyModule contributes
 * the same name to the key set. The two literals must stay identical to the class name for lookup
 * by key to succeed.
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

public final class PhotoUploadViewModel_HiltModules {
  private PhotoUploadViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.tallera.viewmodel.PhotoUploadViewModel")
    public abstract ViewModel binds(PhotoUploadViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.tallera.viewmodel.PhotoUploadViewModel";
    }
  }
}
