/*
 * Registers ResumeEditViewModel in two Dagger maps under the same lazy class key. BindsModule maps
 * the key to the view model as an ViewModel value, and KeyModule maps the same key to a boolean.
 */
package com.gallavo.app.presentation.add;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ResumeEditViewModel_HiltModules {
  private ResumeEditViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ResumeEditViewModel.class)
    public abstract ViewModel binds(ResumeEditViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ResumeEditViewModel.class)
    public static boolean provide() {
      // Fixed value, so this entry is the same for every component that installs KeyModule.
      return true; 
    }
  }
}
