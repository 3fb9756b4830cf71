/*
 * Registers AppSizeViewModel with Hilt's view-model maps. BindsModule adds the view model to a
 * ViewModel map under its class key, and KeyModule adds true under the same key so the class
 * counts as injectable.
 */
package com.gallavo.app.presentation.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * The Hilt multi-binding modules for {@link AppSizeViewModel}.
 */
public final class AppSizeViewModel_HiltModules {
  private AppSizeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AppSizeViewModel.class)
    public abstract ViewModel binds(AppSizeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AppSizeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
