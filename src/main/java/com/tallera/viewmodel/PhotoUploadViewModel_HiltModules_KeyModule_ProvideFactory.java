/*
 * Dagger Factory for the PhotoUploadViewModel key string. create() returns a single shared
 * instance built when the nested holder class is first loaded. get() calls the static provide(),
 * which passes KeyModule.provide() through a not-null check.
 */
package com.tallera.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PhotoUploadViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PhotoUploadViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PhotoUploadViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PhotoUploadViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PhotoUploadViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
