/*
 * Exposes KeyModule's constant true as a Factory, handing out one shared instance that the nested
 * holder creates on first use.
 */
package com.gallavo.app.presentation.export;

import dagger.internal.Factory;

public final class ExporterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ExporterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ExporterViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built when create first loads this holder, and class initialisation runs once, so
   * every caller receives the same object.
   */
  private static final class InstanceHolder {
    static final ExporterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExporterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
