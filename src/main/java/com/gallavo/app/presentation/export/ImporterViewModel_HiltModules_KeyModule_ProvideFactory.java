/*
 * Wraps KeyModule's constant true in a Factory, returning one shared instance that the nested
 * holder creates lazily.
 */
package com.gallavo.app.presentation.export;

import dagger.internal.Factory;

public final class ImporterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ImporterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ImporterViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is created when create first touches this holder, and class initialisation happens
   * once, so all callers share one object.
   */
  private static final class InstanceHolder {
    static final ImporterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ImporterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
