/*
 * Registers ExporterViewModel in two Dagger map multibindings keyed lazily by its class: one maps
 * the class to the instance bound as ViewModel, the other maps the same class to true.
 */
package com.gallavo.app.presentation.export;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ExporterViewModel_HiltModules {
  private ExporterViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ExporterViewModel.class)
    public abstract ViewModel binds(ExporterViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ExporterViewModel.class)
    public static boolean provide() {
      // Always true, so an entry here says only that the key is present.
      return true;
    }
  }
}
