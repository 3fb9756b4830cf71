/*
 * Wraps ScanSettingsViewModel_HiltModules.KeyModule.provide(), which always returns true, as a
 * Dagger Factory of Boolean, boxing the result in get().
 */
package com.gallavo.app.presentation.settings;

import dagger.internal.Factory;

public final class ScanSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ScanSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ScanSettingsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: the single stateless instance is built on first access and then shared.
   */
  private static final class InstanceHolder {
    static final ScanSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScanSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
