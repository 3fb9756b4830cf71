/*
 * Supplies the Boolean marker from KeyModule.provide as a Dagger factory. create always returns
 * one shared instance, held in a nested class that is only built on first use.
 */
package com.gallavo.app.presentation.dashboards;

import dagger.internal.Factory;

public final class FoodViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FoodViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FoodViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final FoodViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FoodViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
