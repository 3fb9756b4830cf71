/*
 * Declares two Dagger modules keyed by SampleViewModel's class. One binds the view model into a
 * map of ViewModel instances, and the other puts a Boolean marker under the same key.
 */
package com.gallavo.app.presentation.common;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SampleViewModel_HiltModules {
  private SampleViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * An abstract method is enough, because Dagger uses the existing SampleViewModel binding as
     * the map value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SampleViewModel.class)
    public abstract ViewModel binds(SampleViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SampleViewModel.class)
    public static boolean provide() {
      // Always true; the map entry only marks the class key.
      return true;
    }
  }
}
