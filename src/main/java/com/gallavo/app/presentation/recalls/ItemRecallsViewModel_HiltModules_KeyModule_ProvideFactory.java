/*
 * Wraps KeyModule.provide() as a Dagger factory, and get() boxes the true it returns. The factory
 * holds no state, so create() always returns one shared instance, built on first use through
 * InstanceHolder.
 */
package com.gallavo.app.presentation.recalls;

import dagger.internal.Factory;

/**
 * @see ItemRecallsViewModel_HiltModules.KeyModule#provide()
 */
public final class ItemRecallsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ItemRecallsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ItemRecallsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ItemRecallsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ItemRecallsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
