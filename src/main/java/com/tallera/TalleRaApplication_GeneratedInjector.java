/*
 * Declares one method that accepts a TalleRaApplication instance for injection.
 */
package com.tallera;

public interface TalleRaApplication_GeneratedInjector {
  void injectTalleRaApplication(TalleRaApplication talleRaApplication);
}
