/*
 * Serves KeyModule's true marker for DailyDrillViewModel as a Boolean, through a single shared
 * factory returned by create.
 */
package com.gallavo.app.presentation.home;

import dagger.internal.Factory;

public final class DailyDrillViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DailyDrillViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DailyDrillViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is created exactly once, when create first touches this class.
   */
  private static final class InstanceHolder {
    static final DailyDrillViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DailyDrillViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
