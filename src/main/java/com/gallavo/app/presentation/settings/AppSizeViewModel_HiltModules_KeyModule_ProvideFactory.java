/*
 * Exposes KeyModule.provide() as a Dagger factory whose get() boxes the true it returns. Being
 * stateless, it is shared: create() always returns the single instance built lazily in
 * InstanceHolder.
 */
package com.gallavo.app.presentation.settings;

import dagger.internal.Factory;

/**
 * @see AppSizeViewModel_HiltModules.KeyModule#provide()
 */
public final class AppSizeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppSizeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppSizeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AppSizeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppSizeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
