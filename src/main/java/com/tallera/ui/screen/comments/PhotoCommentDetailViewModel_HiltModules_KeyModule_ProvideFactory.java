/*
 * Wraps KeyModule.provide() in a Factory<String>. create() returns one shared instance held in
 * InstanceHolder, which is built when that nested class is first loaded. get() forwards to
 * provide(), which throws NullPointerException on a null result.
 */
package com.tallera.ui.screen.comments;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PhotoCommentDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PhotoCommentDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PhotoCommentDetailViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PhotoCommentDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PhotoCommentDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
