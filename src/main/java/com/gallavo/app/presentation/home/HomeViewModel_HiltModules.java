/*
 * Registers HomeViewModel in two maps keyed by its class. BindsModule exposes the instance as ViewModel,
 * while KeyModule contributes true under the same key.
 */
package com.gallavo.app.presentation.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Serves only as a namespace for the two modules, and the private constructor stops instantiation.
 */
public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(HomeViewModel.class)
    @IntoMap
    public abstract ViewModel binds(com.gallavo.app.presentation.home.HomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HomeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
