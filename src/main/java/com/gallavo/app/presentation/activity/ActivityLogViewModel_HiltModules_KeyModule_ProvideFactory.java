/*
 * Dagger Factory for the boolean that KeyModule maps to ActivityLogViewModel. Both get() and
 * provide() forward to KeyModule.provide(), so they always yield true.
 */
package com.gallavo.app.presentation.activity;

import dagger.internal.Factory;

public final class ActivityLogViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ActivityLogViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same instance, which is possible because the factory has no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ActivityLogViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built when create() first touches this holder class, and not before.
   */
  private static final class InstanceHolder {
    static final ActivityLogViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActivityLogViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
