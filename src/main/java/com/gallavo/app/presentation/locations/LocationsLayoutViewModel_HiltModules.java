/*
 * Registers LocationsLayoutViewModel in two Dagger map multibindings under one shared lazy class
 * key. BindsModule supplies the instance as an ViewModel value, and KeyModule supplies a constant true
 * entry for the same key.
 */
package com.gallavo.app.presentation.locations;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LocationsLayoutViewModel_HiltModules {
  /**
   * Only holds the two modules and is never instantiated.
   */
  private LocationsLayoutViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LocationsLayoutViewModel.class)
    public abstract ViewModel binds(LocationsLayoutViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LocationsLayoutViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
