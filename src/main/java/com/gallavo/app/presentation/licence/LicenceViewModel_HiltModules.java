/*
 * Registers LicenceViewModel under its lazy class key in two Dagger map multibindings. BindsModule
 * puts the instance into the map of ViewModel values, and KeyModule puts a constant true into a Boolean
 * map under the same key.
 */
package com.gallavo.app.presentation.licence;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LicenceViewModel_HiltModules {
  /**
   * Only holds the two modules and is never instantiated.
   */
  private LicenceViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LicenceViewModel.class)
    public abstract ViewModel binds(LicenceViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LicenceViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
