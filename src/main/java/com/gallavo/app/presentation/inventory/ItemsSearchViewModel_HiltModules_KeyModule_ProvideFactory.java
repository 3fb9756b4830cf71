/*
 * Wraps KeyModule.provide as a stateless Dagger Factory. get() boxes the constant true, and
 * create() always returns one shared instance, which the holder class builds on first access.
 */
package com.gallavo.app.presentation.inventory;

import dagger.internal.Factory;

public final class ItemsSearchViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ItemsSearchViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ItemsSearchViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ItemsSearchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ItemsSearchViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
