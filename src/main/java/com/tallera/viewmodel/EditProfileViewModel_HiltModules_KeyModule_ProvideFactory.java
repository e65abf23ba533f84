package com.tallera.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Shared factory for the EditProfileViewModel key.
 */
public final class EditProfileViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    // Each get() delegates to the module again; nothing is stored between calls.
    return provide();
  }

  public static EditProfileViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every create() hands back the same instance. With no fields, one instance behaves exactly
    // like many would.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Null from the module throws here.
    return Preconditions.checkNotNullFromProvides(EditProfileViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazy, thread-safe singleton holder.
   */
  private static final class InstanceHolder {
    private static final EditProfileViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditProfileViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
