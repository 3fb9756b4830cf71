/*
 * Registers GuidesViewModel in two maps keyed by its class. BindsModule maps the key to the
 * instance as an s0, and KeyModule maps the same key to true.
 */
package com.gallavo.app.presentation.guides;

import androidx.lifecycle.s0;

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
    public abstract s0 binds(com.gallavo.app.presentation.guides.GuidesViewModel vm);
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
