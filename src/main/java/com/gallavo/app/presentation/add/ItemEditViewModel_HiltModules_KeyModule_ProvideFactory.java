/*
 * Dagger Factory for the boolean that KeyModule maps to ItemEditViewModel. Both get() and
 * provide() forward to KeyModule.provide(), so they always yield true.
 */
package com.gallavo.app.presentation.add;

import dagger.internal.Factory;

public final class ItemEditViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ItemEditViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same instance, which is possible because the factory has no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ItemEditViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built when create() first touches this holder class.
   */
  private static final class InstanceHolder {
    static final ItemEditViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ItemEditViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
