/*
 * Wraps KeyModule.provide as a Dagger Factory<Boolean>. get boxes the constant true, and create
 * always returns the same shared instance, since there is no state.
 */
package com.gallavo.app.presentation.locations;

import dagger.internal.Factory;

public final class LocationsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LocationsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LocationsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is initialised lazily and thread-safely when create first runs.
   */
  private static final class InstanceHolder {
    static final LocationsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LocationsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
