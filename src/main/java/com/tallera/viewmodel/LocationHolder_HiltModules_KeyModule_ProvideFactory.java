/*
 * Dagger Factory for the LocationHolder key string used in Hilt's key set. A single instance,
 * created the first time create() touches the nested holder class, serves every caller. get() and
 * provide() both return the KeyModule value after a not-null check.
 */
package com.tallera.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationHolder_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LocationHolder_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(LocationHolder_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final LocationHolder_HiltModules_KeyModule_ProvideFactory INSTANCE = new LocationHolder_HiltModules_KeyModule_ProvideFactory();
  }
}
