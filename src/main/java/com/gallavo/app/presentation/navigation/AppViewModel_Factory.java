/*
 * Builds AppViewModel for Dagger. create captures providers for ItemRepository, ProfileStore and
 * GallavoDatabase, and each get() reads all three and hands the values to newInstance, which
 * calls the constructor.
 */
package com.gallavo.app.presentation.navigation;

import com.gallavo.app.data.database.GallavoDatabase;
import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.settings.ProfileStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppViewModel_Factory implements Factory<AppViewModel> {
  private final Provider<ItemRepository> repoProvider;

  private final Provider<ProfileStore> profilesProvider;

  private final Provider<GallavoDatabase> dbProvider;

  private AppViewModel_Factory(Provider<ItemRepository> repoProvider,
      Provider<ProfileStore> profilesProvider, Provider<GallavoDatabase> dbProvider) {
    this.repoProvider = repoProvider;
    this.profilesProvider = profilesProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public AppViewModel get() {
    // The providers are queried in constructor-argument order on every call, and the factory
    // itself caches no dependency.
    return newInstance(repoProvider.get(), profilesProvider.get(), dbProvider.get());
  }

  public static AppViewModel_Factory create(Provider<ItemRepository> repoProvider,
      Provider<ProfileStore> profilesProvider, Provider<GallavoDatabase> dbProvider) {
    return new AppViewModel_Factory(repoProvider, profilesProvider, dbProvider);
  }

  /**
   * Lets a caller build the view model directly from ready values, with no providers involved.
   */
  public static AppViewModel newInstance(ItemRepository repo, ProfileStore profiles,
      GallavoDatabase db) {
    return new AppViewModel(repo, profiles, db);
  }
}
