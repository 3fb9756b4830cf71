/*
 * Hands Dagger the boolean from NotifySimViewModel_HiltModules.KeyModule.provide() as a Factory,
 * through one shared instance because the factory holds no state.
 */
package com.gallavo.app.presentation.settings;

import dagger.internal.Factory;

public final class NotifySimViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NotifySimViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NotifySimViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder class is initialised on first use, so the single instance is built lazily and only
   * once.
   */
  private static final class InstanceHolder {
    static final NotifySimViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NotifySimViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
