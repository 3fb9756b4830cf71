/*
 * Wraps KeyModule.provide as a stateless Dagger Factory. get() boxes the constant true, and
 * create() always returns one shared instance, which the holder class builds on first access.
 */
package com.gallavo.app.presentation.inventory;

import dagger.internal.Factory;

public final class ItemDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ItemDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ItemDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ItemDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ItemDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
