/*
 * Exposes KeyModule.provide through Dagger's Factory<Boolean>. get boxes the true result, and
 * create always returns a single shared stateless instance.
 */
package com.gallavo.app.presentation.locations;

import dagger.internal.Factory;

public final class LocationsLayoutViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LocationsLayoutViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LocationsLayoutViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is made once, lazily, on the first create call, with JVM-guaranteed
   * thread safety.
   */
  private static final class InstanceHolder {
    static final LocationsLayoutViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LocationsLayoutViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
