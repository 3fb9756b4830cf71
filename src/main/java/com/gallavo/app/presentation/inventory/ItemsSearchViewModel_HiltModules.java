/*
 * Registers ItemsSearchViewModel in two Dagger multibinding maps under its class as a lazy key.
 * BindsModule binds the key to the view model itself as an ViewModel, and KeyModule binds the same key to
 * the constant true.
 */
package com.gallavo.app.presentation.inventory;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ItemsSearchViewModel_HiltModules {
  private ItemsSearchViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ItemsSearchViewModel.class)
    public abstract ViewModel binds(ItemsSearchViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ItemsSearchViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
