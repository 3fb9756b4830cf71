package com.gallavo.app.presentation.dash;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DashViewModel_HiltModules {
  private DashViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DashViewModel.class)
    public abstract ViewModel binds(DashViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DashViewModel.class)
    public static boolean provide() {
      // Always true; the map entry only marks the class key.
      return true;
    }
  }
}
