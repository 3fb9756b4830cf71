/*
 * Wraps KeyModule.provide() as a Dagger factory, with get() boxing the true it returns. Because
 * the factory keeps no state, create() always hands back one shared instance, built on first use
 * through InstanceHolder.
 */
package com.gallavo.app.presentation.settings;

import dagger.internal.Factory;

/**
 * @see LocalSettingsViewModel_HiltModules.KeyModule#provide()
 */
public final class LocalSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LocalSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LocalSettingsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final LocalSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LocalSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
