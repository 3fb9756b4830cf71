/*
 * Registers ShoppingViewModel in two Dagger maps under the same lazy class key. BindsModule maps
 * the key to the view model as a ViewModel value, and KeyModule maps the same key to a boolean.
 */
package com.gallavo.app.presentation.shopping;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ShoppingViewModel_HiltModules {
  private ShoppingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ShoppingViewModel.class)
    public abstract ViewModel binds(ShoppingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ShoppingViewModel.class)
    public static boolean provide() {
      // Fixed value, so this entry is the same for every component that installs KeyModule.
      return true; 
    }
  }
}
