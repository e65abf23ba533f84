/*
 * Declares the method a Hilt component implements to inject this messaging service.
 */
package com.tallera.util;

public interface TalleRaFirebaseMessagingService_GeneratedInjector {
  void injectTalleRaFirebaseMessagingService(
      TalleRaFirebaseMessagingService talleRaFirebaseMessagingService);
}
