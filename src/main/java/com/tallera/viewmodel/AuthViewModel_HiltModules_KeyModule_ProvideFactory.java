package com.tallera.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Shared factory for the AuthViewModel key.
 */
public final class AuthViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    // Each get() calls the module again; nothing is cached here.
    return provide();
  }

  public static AuthViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every create() returns the same instance. The factory holds no state, so sharing it changes
    // nothing.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Null from the module throws here.
    return Preconditions.checkNotNullFromProvides(AuthViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazy, thread-safe singleton holder.
   */
  private static final class InstanceHolder {
    private static final AuthViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuthViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
