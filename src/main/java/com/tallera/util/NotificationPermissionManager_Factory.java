/*
 * Supplies NotificationPermissionManager objects built from an Android Context. get() asks the
 * Context provider for a value on each call and passes it to newInstance(). Which Context arrives,
 * application or otherwise, is decided by the binding behind that provider.
 */
package com.tallera.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationPermissionManager_Factory implements Factory<NotificationPermissionManager> {
  private final Provider<Context> contextProvider;

  public NotificationPermissionManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationPermissionManager get() {
    return newInstance(contextProvider.get());
  }

  public static NotificationPermissionManager_Factory create(Provider<Context> contextProvider) {
    return new NotificationPermissionManager_Factory(contextProvider);
  }

  public static NotificationPermissionManager newInstance(Context context) {
    return new NotificationPermissionManager(context);
  }
}
