package com.gallavo.app.presentation.dash;

import dagger.internal.Factory;

public final class DashViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DashViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DashViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final DashViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DashViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
