/*
 * Supplies the ExploreGroupsViewModel key string to Dagger as a Factory. create() returns one
 * shared instance held in a nested holder class, and get() delegates to the static provide(),
 * which reads KeyModule.provide().
 */
package com.tallera.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExploreGroupsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ExploreGroupsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws NullPointerException if the module method ever returns null.
    return Preconditions.checkNotNullFromProvides(ExploreGroupsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ExploreGroupsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExploreGroupsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
