/*
 * Registers OcrScanViewModel in Dagger multibinding maps. One module binds the class into a map of
 * ViewModel instances, and the other adds a true flag under the same class key.
 */
package com.gallavo.app.presentation.ocr;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OcrScanViewModel_HiltModules {
  private OcrScanViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(OcrScanViewModel.class)
    public abstract ViewModel binds(OcrScanViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always returns true, under the same lazy class key as binds, so the key shows up in both
     * maps.
     */
    @Provides
    @IntoMap
    @LazyClassKey(OcrScanViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
