/*
 * Registers PhotoCommentDetailViewModel with Hilt's view model lookup under its fully qualified
 * class name. BindsModule puts the view model into the map under that name, and KeyModule adds the
 * same name to the key set. The two string literals must stay identical, or the key will not match
 * its map entry.
 */
package com.tallera.ui.screen.comments;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PhotoCommentDetailViewModel_HiltModules {
  private PhotoCommentDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.tallera.ui.screen.comments.PhotoCommentDetailViewModel")
    public abstract ViewModel binds(PhotoCommentDetailViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.tallera.ui.screen.comments.PhotoCommentDetailViewModel";
    }
  }
}
