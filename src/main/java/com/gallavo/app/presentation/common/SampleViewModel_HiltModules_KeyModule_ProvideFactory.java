/*
 * Supplies the Boolean marker from KeyModule.provide as a Dagger factory. create always returns
 * one shared instance, held in a nested class that is only built on first use.
 */
package com.gallavo.app.presentation.common;

import dagger.internal.Factory;

public final class SampleViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SampleViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SampleViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SampleViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SampleViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
