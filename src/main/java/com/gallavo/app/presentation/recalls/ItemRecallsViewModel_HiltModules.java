/*
 * Registers ItemRecallsViewModel with Hilt's view-model maps under the same class key in both.
 * BindsModule adds the view model to a map of ViewModel, and KeyModule adds true to a second map,
 * marking the class as injectable.
 */
package com.gallavo.app.presentation.recalls;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * The Hilt multi-binding modules for {@link ItemRecallsViewModel}.
 */
public final class ItemRecallsViewModel_HiltModules {
  private ItemRecallsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ItemRecallsViewModel.class)
    public abstract ViewModel binds(ItemRecallsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ItemRecallsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
