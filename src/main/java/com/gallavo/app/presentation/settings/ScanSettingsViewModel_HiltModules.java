/*
 * Registers ScanSettingsViewModel with Hilt under its class key twice. KeyModule adds a flag that
 * is always true, and BindsModule maps that key to the instance typed as ViewModel.
 */
package com.gallavo.app.presentation.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ScanSettingsViewModel_HiltModules {
  private ScanSettingsViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * Returns a constant, so only the map key carries meaning here.
     */
    @Provides
    @LazyClassKey(ScanSettingsViewModel.class)
    @IntoMap
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @LazyClassKey(ScanSettingsViewModel.class)
    @IntoMap
    public abstract ViewModel binds(ScanSettingsViewModel vm);
  }
}
