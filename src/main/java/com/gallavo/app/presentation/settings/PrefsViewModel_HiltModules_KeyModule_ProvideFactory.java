/*
 * Exposes PrefsViewModel_HiltModules.KeyModule.provide(), which always returns true, as a Dagger
 * Factory of Boolean. get() boxes that value.
 */
package com.gallavo.app.presentation.settings;

import dagger.internal.Factory;

public final class PrefsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PrefsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PrefsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: the one stateless instance is built the first time create() is called.
   */
  private static final class InstanceHolder {
    static final PrefsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PrefsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
