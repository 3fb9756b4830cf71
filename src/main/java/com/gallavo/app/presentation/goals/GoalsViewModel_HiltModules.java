/*
 * Registers GoalsViewModel in two Dagger map multibindings with a lazy class key: one maps the
 * class to the instance bound as ViewModel, the other maps it to true.
 */
package com.gallavo.app.presentation.goals;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GoalsViewModel_HiltModules {
  private GoalsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GoalsViewModel.class)
    public abstract ViewModel binds(GoalsViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GoalsViewModel.class)
    public static boolean provide() {
      // Always true, so only the key's presence in the map carries information.
      return true;
    }
  }
}
