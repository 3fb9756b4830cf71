/*
 * Registers UserStatsViewModel with Hilt under its class key twice. KeyModule adds a flag that is
 * always true, and BindsModule maps the same key to the instance typed as ViewModel.
 */
package com.gallavo.app.presentation.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class UserStatsViewModel_HiltModules {
  /**
   * Private because the class only holds the two nested modules.
   */
  private UserStatsViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @LazyClassKey(UserStatsViewModel.class)
    @IntoMap
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @LazyClassKey(UserStatsViewModel.class)
    @IntoMap
    public abstract ViewModel binds(UserStatsViewModel vm);
  }
}
