/*
 * Registers LocalSettingsViewModel with Hilt's view-model maps under one class key. BindsModule
 * contributes the view model as a ViewModel, and KeyModule contributes true to a second map,
 * marking the class as injectable.
 */
package com.gallavo.app.presentation.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * The Hilt multi-binding modules for {@link LocalSettingsViewModel}.
 */
public final class LocalSettingsViewModel_HiltModules {
  private LocalSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LocalSettingsViewModel.class)
    public abstract ViewModel binds(LocalSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LocalSettingsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
