/*
 * Builds LocalSettingsViewModel instances for Dagger from a LocalStore and a ProfileStore, each
 * taken from a provider handed to create(). The constructor is private, so create() is the only
 * way to get a factory.
 */
package com.gallavo.app.presentation.settings;

import com.gallavo.app.data.settings.LocalStore;
import com.gallavo.app.data.settings.ProfileStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LocalSettingsViewModel_Factory implements Factory<LocalSettingsViewModel> {
  private final Provider<LocalStore> storeProvider;

  private final Provider<ProfileStore> profilesProvider;

  private LocalSettingsViewModel_Factory(Provider<LocalStore> storeProvider,
      Provider<ProfileStore> profilesProvider) {
    this.storeProvider = storeProvider;
    this.profilesProvider = profilesProvider;
  }

  @Override
  public LocalSettingsViewModel get() {
    // Both providers are asked on every call. The store is passed before the profiles to match
    // newInstance's parameters, and a new view model is returned each time.
    return newInstance(storeProvider.get(), profilesProvider.get());
  }

  public static LocalSettingsViewModel_Factory create(Provider<LocalStore> storeProvider,
      Provider<ProfileStore> profilesProvider) {
    return new LocalSettingsViewModel_Factory(storeProvider, profilesProvider);
  }

  public static LocalSettingsViewModel newInstance(LocalStore store, ProfileStore profiles) {
    return new LocalSettingsViewModel(store, profiles);
  }
}
