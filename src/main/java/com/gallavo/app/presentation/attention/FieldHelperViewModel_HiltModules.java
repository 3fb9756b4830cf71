/*
 * Registers FieldHelperViewModel in Hilt's view model maps: KeyModule puts a true marker under the
 * class key, and BindsModule puts the view model itself, typed as ViewModel, under the same key so
 * it can be looked up by class.
 */
package com.gallavo.app.presentation.attention;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FieldHelperViewModel_HiltModules {
  private FieldHelperViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FieldHelperViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FieldHelperViewModel.class)
    public abstract ViewModel binds(FieldHelperViewModel vm);
  }
}
