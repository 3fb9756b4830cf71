/*
 * Declares two Dagger modules keyed by HistoryViewModel's class. One binds the view model into a
 * map of ViewModel instances, and the other puts a Boolean marker under that same key.
 */
package com.gallavo.app.presentation.dashboards;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HistoryViewModel_HiltModules {
  private HistoryViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * An abstract method is enough, because Dagger uses the existing HistoryViewModel binding as
     * the map value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(HistoryViewModel.class)
    public abstract ViewModel binds(HistoryViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HistoryViewModel.class)
    public static boolean provide() {
      // Always true; the map entry only marks the class key.
      return true;
    }
  }
}
