/*
 * Returns KeyModule's true marker for HouseholdViewModel as a Boolean, sharing one factory
 * instance that create returns on every call.
 */
package com.gallavo.app.presentation.household;

import dagger.internal.Factory;

public final class HouseholdViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static HouseholdViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HouseholdViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder defers building INSTANCE until create first reads it, and then builds it
   * only once.
   */
  private static final class InstanceHolder {
    static final HouseholdViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HouseholdViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
