/*
 * Registers ItemDetailViewModel in two Dagger multibinding maps under its class as a lazy key.
 * BindsModule maps the key to the view model itself as an ViewModel, and KeyModule maps the same key to
 * the constant true.
 */
package com.gallavo.app.presentation.inventory;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ItemDetailViewModel_HiltModules {
  private ItemDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ItemDetailViewModel.class)
    public abstract ViewModel binds(ItemDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ItemDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
