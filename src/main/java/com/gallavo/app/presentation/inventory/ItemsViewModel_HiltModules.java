/*
 * Puts ItemsViewModel into two Dagger multibinding maps under a lazy class key. BindsModule maps
 * the key to the view model as an ViewModel, and KeyModule maps it to true.
 */
package com.gallavo.app.presentation.inventory;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ItemsViewModel_HiltModules {
  private ItemsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ItemsViewModel.class)
    public abstract ViewModel binds(ItemsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ItemsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
