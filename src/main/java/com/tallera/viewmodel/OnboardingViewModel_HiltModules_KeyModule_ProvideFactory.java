package com.tallera.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Shared factory for the OnboardingViewModel key.
 */
public final class OnboardingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    // Each get() calls the module anew; no result is cached here.
    return provide();
  }

  public static OnboardingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every create() returns the same instance. The factory holds nothing, so sharing it alters no
    // result.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Null from the module throws here.
    return Preconditions.checkNotNullFromProvides(OnboardingViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazy, thread-safe singleton holder.
   */
  private static final class InstanceHolder {
    private static final OnboardingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OnboardingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
