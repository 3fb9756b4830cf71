/*
 * Registers ImporterViewModel in two Dagger map multibindings under a lazy class key: one entry
 * maps the class to the instance bound as ViewModel, the other maps it to true.
 */
package com.gallavo.app.presentation.export;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ImporterViewModel_HiltModules {
  private ImporterViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ImporterViewModel.class)
    public abstract ViewModel binds(ImporterViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ImporterViewModel.class)
    public static boolean provide() {
      // Constant true, so the entry only marks the key as present.
      return true;
    }
  }
}
