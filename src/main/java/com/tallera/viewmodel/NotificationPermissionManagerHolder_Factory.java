/*
 * Builds NotificationPermissionManagerHolder view models for Dagger from a
 * NotificationPermissionManager provider. The constructor and create() only store that provider.
 * Each get() call fetches a manager from it and passes the manager to newInstance(), which calls
 * the holder's constructor. Callers that already have a manager can use newInstance() directly and
 * skip the provider.
 */
package com.tallera.viewmodel;

import com.tallera.util.NotificationPermissionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationPermissionManagerHolder_Factory implements Factory<NotificationPermissionManagerHolder> {
  private final Provider<NotificationPermissionManager> notificationPermissionManagerProvider;

  public NotificationPermissionManagerHolder_Factory(
      Provider<NotificationPermissionManager> notificationPermissionManagerProvider) {
    this.notificationPermissionManagerProvider = notificationPermissionManagerProvider;
  }

  @Override
  public NotificationPermissionManagerHolder get() {
    return newInstance(notificationPermissionManagerProvider.get());
  }

  public static NotificationPermissionManagerHolder_Factory create(
      Provider<NotificationPermissionManager> notificationPermissionManagerProvider) {
    return new NotificationPermissionManagerHolder_Factory(notificationPermissionManagerProvider);
  }

  public static NotificationPermissionManagerHolder newInstance(
      NotificationPermissionManager notificationPermissionManager) {
    return new NotificationPermissionManagerHolder(notificationPermissionManager);
  }
}
