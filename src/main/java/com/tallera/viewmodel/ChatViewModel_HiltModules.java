/*
 * Puts ChatViewModel into Hilt's view model map and its name into the key set. BindsModule maps
 * the string "com.tallera.viewmodel.ChatViewModel" to the view model, and KeyModule contributes
 * that string again. The two copies must stay identical for the entry to be found by name.
 */
package com.tallera.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ChatViewModel_HiltModules {
  private ChatViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.tallera.viewmodel.ChatViewModel")
    public abstract ViewModel binds(ChatViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.tallera.viewmodel.ChatViewModel";
    }
  }
}
