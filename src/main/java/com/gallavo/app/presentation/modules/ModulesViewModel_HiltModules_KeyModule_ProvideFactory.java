/*
 * Dagger factory for the key module's boolean entry; get() and provide() both delegate to
 * KeyModule.provide, so every call yields true.
 */
package com.gallavo.app.presentation.modules;

import dagger.internal.Factory;

public final class ModulesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Always returns one shared instance, created when the holder class is first initialized.
   */
  public static ModulesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ModulesViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ModulesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ModulesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
