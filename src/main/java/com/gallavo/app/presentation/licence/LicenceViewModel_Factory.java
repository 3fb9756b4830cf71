/*
 * Builds LicenceViewModel objects for Dagger. Each get() call asks both stored providers for a
 * value and passes the LicenceRepository and DisplaySettingsStore to newInstance, which runs the
 * constructor. The constructor is private, so wiring goes through create once, and get can then be
 * called any number of times.
 */
package com.gallavo.app.presentation.licence;

import com.gallavo.app.data.licence.LicenceRepository;
import com.gallavo.app.data.settings.DisplaySettingsStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LicenceViewModel_Factory implements Factory<LicenceViewModel> {
  private final Provider<LicenceRepository> repoProvider;

  private final Provider<DisplaySettingsStore> displayProvider;

  private LicenceViewModel_Factory(Provider<LicenceRepository> repoProvider,
      Provider<DisplaySettingsStore> displayProvider) {
    this.repoProvider = repoProvider;
    this.displayProvider = displayProvider;
  }

  @Override
  public LicenceViewModel get() {
    // Nothing is cached here, so whether two view models share a repository or store depends only
    // on what the providers return.
    return newInstance(repoProvider.get(), displayProvider.get());
  }

  public static LicenceViewModel_Factory create(Provider<LicenceRepository> repoProvider,
      Provider<DisplaySettingsStore> displayProvider) {
    return new LicenceViewModel_Factory(repoProvider, displayProvider);
  }

  public static LicenceViewModel newInstance(LicenceRepository repo, DisplaySettingsStore display) {
    return new LicenceViewModel(repo, display);
  }
}
