/*
 * Builds ItemsViewModel objects from five injected providers. Unlike the detail and search
 * factories, it takes no k0 value, so the view model gets only repositories and stores. Callers
 * reach it through create, get() reads each provider once per call, and newInstance forwards the
 * values to the constructor.
 */
package com.gallavo.app.presentation.inventory;

import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;
import com.gallavo.app.data.repository.PlanningRepository;
import com.gallavo.app.data.settings.DisplaySettingsStore;
import com.gallavo.app.data.settings.ProfileStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ItemsViewModel_Factory implements Factory<ItemsViewModel> {
  private final Provider<ItemRepository> repoProvider;

  private final Provider<DisplaySettingsStore> displayStoreProvider;

  private final Provider<LocationRepository> locationsProvider;

  private final Provider<ProfileStore> profilesProvider;

  private final Provider<PlanningRepository> planProvider;

  private ItemsViewModel_Factory(Provider<ItemRepository> repoProvider,
      Provider<DisplaySettingsStore> displayStoreProvider,
      Provider<LocationRepository> locationsProvider, Provider<ProfileStore> profilesProvider,
      Provider<PlanningRepository> planProvider) {
    this.repoProvider = repoProvider;
    this.displayStoreProvider = displayStoreProvider;
    this.locationsProvider = locationsProvider;
    this.profilesProvider = profilesProvider;
    this.planProvider = planProvider;
  }

  @Override
  public ItemsViewModel get() {
    // A new provider read happens on every call, so whether a dependency is shared or fresh is
    // decided by each provider's own scoping, not by this factory.
    return newInstance(repoProvider.get(), displayStoreProvider.get(), locationsProvider.get(), profilesProvider.get(), planProvider.get());
  }

  public static ItemsViewModel_Factory create(Provider<ItemRepository> repoProvider,
      Provider<DisplaySettingsStore> displayStoreProvider,
      Provider<LocationRepository> locationsProvider, Provider<ProfileStore> profilesProvider,
      Provider<PlanningRepository> planProvider) {
    return new ItemsViewModel_Factory(repoProvider, displayStoreProvider, locationsProvider, profilesProvider, planProvider);
  }

  /**
   * Direct construction path with no providers, so the parameter order of repo, display store,
   * locations, profiles and plan must track the ItemsViewModel constructor.
   */
  public static ItemsViewModel newInstance(ItemRepository repo, DisplaySettingsStore displayStore,
      LocationRepository locations, ProfileStore profiles, PlanningRepository plan) {
    return new ItemsViewModel(repo, displayStore, locations, profiles, plan);
  }
}
