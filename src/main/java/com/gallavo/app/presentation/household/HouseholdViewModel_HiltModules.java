/*
 * Places HouseholdViewModel in two maps under its class key: one holds the instance bound as ViewModel,
 * the other a constant true from KeyModule.
 */
package com.gallavo.app.presentation.household;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HouseholdViewModel_HiltModules {
  private HouseholdViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(HouseholdViewModel.class)
    @IntoMap
    public abstract ViewModel binds(HouseholdViewModel vm);
  }

  /**
   * The class is final with a private constructor because provide is static, so no module instance
   * is needed.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HouseholdViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
