/*
 * Registers SavedBarcodesViewModel with Hilt under its class key twice. KeyModule contributes a
 * flag that is always true, and BindsModule maps that key to the instance typed as ViewModel.
 */
package com.gallavo.app.presentation.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SavedBarcodesViewModel_HiltModules {
  private SavedBarcodesViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @LazyClassKey(SavedBarcodesViewModel.class)
    @IntoMap
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Needs no body, because Dagger routes the existing SavedBarcodesViewModel binding into the
     * map under this key.
     */
    @Binds
    @LazyClassKey(SavedBarcodesViewModel.class)
    @IntoMap
    public abstract ViewModel binds(SavedBarcodesViewModel vm);
  }
}
