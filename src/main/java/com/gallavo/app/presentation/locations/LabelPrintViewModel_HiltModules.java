/*
 * Registers LabelPrintViewModel in two Dagger map multibindings that share one lazy class key.
 * BindsModule contributes the instance as an ViewModel value, and KeyModule contributes a constant true
 * marker under that key.
 */
package com.gallavo.app.presentation.locations;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LabelPrintViewModel_HiltModules {
  /**
   * Only holds the nested modules and is never instantiated.
   */
  private LabelPrintViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LabelPrintViewModel.class)
    public abstract ViewModel binds(LabelPrintViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LabelPrintViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
