/*
 * Registers LayoutEditorViewModel under one lazy class key in two Dagger map multibindings.
 * BindsModule adds the instance to the ViewModel-valued map, and KeyModule adds a constant true to a
 * Boolean map under the same key.
 */
package com.gallavo.app.presentation.locations;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LayoutEditorViewModel_HiltModules {
  /**
   * Only holds the nested modules and is never instantiated.
   */
  private LayoutEditorViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LayoutEditorViewModel.class)
    public abstract ViewModel binds(LayoutEditorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LayoutEditorViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
