/*
 * Fills the fcmTokenRegistrar field of a TalleRaFirebaseMessagingService that already exists.
 * injectMembers() resolves a registrar from the provider and hands it to the static
 * injectFcmTokenRegistrar(), which writes the field directly. That direct write means the field
 * must be visible from this package, so it cannot be private.
 */
package com.tallera.util;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TalleRaFirebaseMessagingService_MembersInjector implements MembersInjector<TalleRaFirebaseMessagingService> {
  private final Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider;

  public TalleRaFirebaseMessagingService_MembersInjector(
      Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider) {
    this.fcmTokenRegistrarProvider = fcmTokenRegistrarProvider;
  }

  public static MembersInjector<TalleRaFirebaseMessagingService> create(
      Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider) {
    return new TalleRaFirebaseMessagingService_MembersInjector(fcmTokenRegistrarProvider);
  }

  @Override
  public void injectMembers(TalleRaFirebaseMessagingService instance) {
    injectFcmTokenRegistrar(instance, fcmTokenRegistrarProvider.get());
  }

  public static void injectFcmTokenRegistrar(TalleRaFirebaseMessagingService instance,
      FcmTokenRegistrar fcmTokenRegistrar) {
    // Overwrites any value already in the field, so calling it twice replaces the registrar.
    instance.fcmTokenRegistrar = fcmTokenRegistrar;
  }
}
