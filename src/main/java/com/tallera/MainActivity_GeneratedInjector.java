/*
 * Declares the hook through which a MainActivity receives its injected dependencies.
 */
package com.tallera;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
