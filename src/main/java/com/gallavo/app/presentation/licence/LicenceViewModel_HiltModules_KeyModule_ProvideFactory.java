/*
 * Wraps KeyModule.provide as a Dagger Factory. get boxes the constant true, and create always
 * hands back one shared instance because the factory holds no state.
 */
package com.gallavo.app.presentation.licence;

import dagger.internal.Factory;

public final class LicenceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LicenceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LicenceViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is built when create first touches this class, and JVM class
   * initialisation makes that thread-safe.
   */
  private static final class InstanceHolder {
    static final LicenceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LicenceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
