/*
 * Dagger Factory that supplies the NotificationPermissionManagerHolder key string. create() always
 * returns the one instance stored in the nested holder class, which is initialised on first
 * access. get() delegates to the static provide(), which reads KeyModule.provide() and throws
 * NullPointerException if the result is null.
 */
package com.tallera.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationPermissionManagerHolder_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static NotificationPermissionManagerHolder_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(NotificationPermissionManagerHolder_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final NotificationPermissionManagerHolder_HiltModules_KeyModule_ProvideFactory INSTANCE = new NotificationPermissionManagerHolder_HiltModules_KeyModule_ProvideFactory();
  }
}
