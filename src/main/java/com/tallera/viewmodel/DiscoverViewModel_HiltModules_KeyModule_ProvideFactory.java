package com.tallera.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Shared factory for the DiscoverViewModel key.
 */
public final class DiscoverViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    // Each get() calls the module afresh; this factory caches nothing.
    return provide();
  }

  public static DiscoverViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every create() returns the same instance. The factory has no state, so sharing it has no
    // effect on results.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Null from the module throws here.
    return Preconditions.checkNotNullFromProvides(DiscoverViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazy, thread-safe singleton holder.
   */
  private static final class InstanceHolder {
    private static final DiscoverViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DiscoverViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
