/*
 * Registers ActivityLogViewModel in two Dagger maps under the same lazy class key. BindsModule
 * maps the key to the view model as an ViewModel value, and KeyModule maps the same key to a boolean.
 */
package com.gallavo.app.presentation.activity;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ActivityLogViewModel_HiltModules {
  private ActivityLogViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ActivityLogViewModel.class)
    public abstract ViewModel binds(ActivityLogViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ActivityLogViewModel.class)
    public static boolean provide() {
      // Fixed value, so this entry is the same for every component that installs KeyModule.
      return true; 
    }
  }
}
