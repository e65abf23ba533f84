/*
 * Registers NotificationPermissionManagerHolder with Hilt's ViewModel support. The binding in
 * BindsModule and the key in KeyModule both use the class's fully qualified name, and both must
 * stay equal to it so that the key set entry leads to a map entry.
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

public final class NotificationPermissionManagerHolder_HiltModules {
  private NotificationPermissionManagerHolder_HiltModules() {
  }

  /**
   * Module which binds Hilt's ViewModel map with ViewModel's qualified name.
   */
  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger uses the injected holder itself as the map value, so this abstract method needs no
     * body and the module needs no instance.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.tallera.viewmodel.NotificationPermissionManagerHolder")
    public abstract ViewModel binds(NotificationPermissionManagerHolder vm);
  }

  /**
   * Module which provides a key for fetching {@link NotificationPermissionManagerHolder}
   * ViewModel.
   */
  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.tallera.viewmodel.NotificationPermissionManagerHolder";
    }
  }
}
