/*
 * Dagger Factory that yields the LikesYouViewModel key string. create() returns a single lazily
 * created instance from the nested holder. get() delegates to the static provide(), which throws
 * NullPointerException if KeyModule.provide() returns null.
 */
package com.tallera.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LikesYouViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LikesYouViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(LikesYouViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final LikesYouViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LikesYouViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
