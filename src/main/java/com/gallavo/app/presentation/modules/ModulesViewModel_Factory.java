/*
 * Builds ModulesViewModel objects for Dagger. create stores three providers, and each get() call
 * reads a Context, a ModuleRepository and a DisplaySettingsStore from them and passes the values
 * to newInstance, which calls the constructor.
 */
package com.gallavo.app.presentation.modules;

import android.content.Context;

import com.gallavo.app.data.repository.ModuleRepository;
import com.gallavo.app.data.settings.DisplaySettingsStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ModulesViewModel_Factory implements Factory<ModulesViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ModuleRepository> repoProvider;

  private final Provider<DisplaySettingsStore> displayProvider;

  private ModulesViewModel_Factory(Provider<Context> contextProvider,
      Provider<ModuleRepository> repoProvider, Provider<DisplaySettingsStore> displayProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
    this.displayProvider = displayProvider;
  }

  @Override
  public ModulesViewModel get() {
    // The providers are read on every call rather than once in the constructor, so each get()
    // returns a new view model built from whatever the providers hand out at that moment.
    return newInstance(contextProvider.get(), repoProvider.get(), displayProvider.get());
  }

  public static ModulesViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ModuleRepository> repoProvider, Provider<DisplaySettingsStore> displayProvider) {
    return new ModulesViewModel_Factory(contextProvider, repoProvider, displayProvider);
  }

  /**
   * Static path that needs no providers; the arguments go to the constructor in the same order
   * they are received.
   */
  public static ModulesViewModel newInstance(Context context, ModuleRepository repo,
      DisplaySettingsStore display) {
    return new ModulesViewModel(context, repo, display);
  }
}
