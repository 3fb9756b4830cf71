/*
 * Registers LocationsViewModel under one lazy class key in two Dagger map multibindings.
 * BindsModule adds the instance to the ViewModel-valued map, and KeyModule adds a true marker to a
 * Boolean map.
 */
package com.gallavo.app.presentation.locations;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LocationsViewModel_HiltModules {
  /**
   * Only holds the modules and is never instantiated.
   */
  private LocationsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LocationsViewModel.class)
    public abstract ViewModel binds(LocationsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LocationsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
