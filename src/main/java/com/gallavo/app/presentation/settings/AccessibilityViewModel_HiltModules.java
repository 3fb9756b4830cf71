/*
 * Registers AccessibilityViewModel with Hilt's view-model maps under one class key. BindsModule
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
 * The Hilt multi-binding modules for {@link AccessibilityViewModel}.
 */
public final class AccessibilityViewModel_HiltModules {
  private AccessibilityViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AccessibilityViewModel.class)
    public abstract ViewModel binds(AccessibilityViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AccessibilityViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
