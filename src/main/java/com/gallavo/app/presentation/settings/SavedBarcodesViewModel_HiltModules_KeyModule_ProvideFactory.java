/*
 * Wraps SavedBarcodesViewModel_HiltModules.KeyModule.provide(), which always returns true, as a
 * Dagger Factory of Boolean, boxing the result in get().
 */
package com.gallavo.app.presentation.settings;

import dagger.internal.Factory;

public final class SavedBarcodesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SavedBarcodesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SavedBarcodesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: the single stateless instance is created on first access and then shared.
   */
  private static final class InstanceHolder {
    static final SavedBarcodesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SavedBarcodesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
