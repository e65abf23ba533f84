/*
 * Supplies NotificationPermissionManager from an Android Context: get() fetches the context from
 * its provider and passes it to provideNotificationPermissionManager, which asks
 * AppModule.INSTANCE for the manager and throws a NullPointerException if it returns null.
 */
package com.tallera.di;

import android.content.Context;

import com.tallera.util.NotificationPermissionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideNotificationPermissionManagerFactory implements Factory<NotificationPermissionManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideNotificationPermissionManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationPermissionManager get() {
    // The context is fetched on each call, so every manager gets whatever Context the provider
    // yields at that moment.
    return provideNotificationPermissionManager(contextProvider.get());
  }

  public static AppModule_ProvideNotificationPermissionManagerFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideNotificationPermissionManagerFactory(contextProvider);
  }

  public static NotificationPermissionManager provideNotificationPermissionManager(
      Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideNotificationPermissionManager(context));
  }
}
