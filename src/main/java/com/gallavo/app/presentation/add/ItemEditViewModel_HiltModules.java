/*
 * Registers ItemEditViewModel in two Dagger maps under the same lazy class key. BindsModule maps
 * the key to the view model as an ViewModel value, and KeyModule maps the same key to a boolean.
 */
package com.gallavo.app.presentation.add;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ItemEditViewModel_HiltModules {
  private ItemEditViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ItemEditViewModel.class)
    public abstract ViewModel binds(ItemEditViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ItemEditViewModel.class)
    public static boolean provide() {
      // Fixed value, so this entry is the same for every component that installs KeyModule.
      return true; 
    }
  }
}
