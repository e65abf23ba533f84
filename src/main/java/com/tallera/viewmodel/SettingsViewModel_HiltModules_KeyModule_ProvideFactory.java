package com.tallera.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Shared factory for the SettingsViewModel key.
 */
public final class SettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    // Each get() invokes the module again; nothing is kept between calls.
    return provide();
  }

  public static SettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every create() returns the same instance. Without fields, the shared factory acts the same
    // for every caller.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Null from the module throws here.
    return Preconditions.checkNotNullFromProvides(SettingsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazy, thread-safe singleton holder.
   */
  private static final class InstanceHolder {
    private static final SettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
