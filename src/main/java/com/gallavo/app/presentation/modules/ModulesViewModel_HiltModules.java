/*
 * Registers ModulesViewModel in Dagger multibinding maps. One module binds the class into a map of
 * ViewModel instances, and the other puts a true flag under the same class key.
 */
package com.gallavo.app.presentation.modules;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ModulesViewModel_HiltModules {
  private ModulesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ModulesViewModel.class)
    public abstract ViewModel binds(ModulesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns true under the same lazy class key that binds uses, so the key appears in both maps.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ModulesViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
