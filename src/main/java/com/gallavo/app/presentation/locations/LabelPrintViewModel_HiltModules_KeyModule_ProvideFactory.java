/*
 * Turns KeyModule.provide into a Dagger Factory<Boolean>. get boxes the true result, and create
 * returns one shared stateless instance every time.
 */
package com.gallavo.app.presentation.locations;

import dagger.internal.Factory;

public final class LabelPrintViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LabelPrintViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LabelPrintViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is created lazily, and thread-safely, when create first runs.
   */
  private static final class InstanceHolder {
    static final LabelPrintViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LabelPrintViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
