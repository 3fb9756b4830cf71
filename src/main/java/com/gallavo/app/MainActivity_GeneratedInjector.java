/*
 * Declares the member-injection hook the activity component uses to fill MainActivity's fields.
 */
package com.gallavo.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
