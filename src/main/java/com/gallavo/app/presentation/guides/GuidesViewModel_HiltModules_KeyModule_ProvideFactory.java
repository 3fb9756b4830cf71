/*
 * Supplies KeyModule's true marker as a Boolean through one shared factory instance, which create
 * hands out.
 */
package com.gallavo.app.presentation.guides;

import dagger.internal.Factory;

public final class GuidesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GuidesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GuidesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is loaded only when create first reads INSTANCE, so the single instance is
   * built lazily and only once.
   */
  private static final class InstanceHolder {
    static final GuidesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GuidesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
