/*
 * Adds DailyDrillViewModel to two maps keyed by its class. One maps the key to the instance bound
 * as ViewModel, and the other maps the same key to a true marker.
 */
package com.gallavo.app.presentation.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DailyDrillViewModel_HiltModules {
  private DailyDrillViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(DailyDrillViewModel.class)
    @IntoMap
    public abstract ViewModel binds(DailyDrillViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DailyDrillViewModel.class)
    public static boolean provide() {
      // Always true, so KeyModule's entry records the key without needing a view model instance.
      return true;
    }
  }
}
