/*
 * Registers GuidesViewModel in two maps keyed by its class. BindsModule maps the key to the
 * instance as an ViewModel, and KeyModule maps the same key to true.
 */
package com.gallavo.app.presentation.guides;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GuidesViewModel_HiltModules {
  private GuidesViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(GuidesViewModel.class)
    @IntoMap
    public abstract ViewModel binds(com.gallavo.app.presentation.guides.GuidesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GuidesViewModel.class)
    public static boolean provide() {
      // The value is a constant marker, so the entry records the key without needing a view model
      // instance.
      return true;
    }
  }
}
