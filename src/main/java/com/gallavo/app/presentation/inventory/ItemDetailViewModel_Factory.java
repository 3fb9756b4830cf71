/*
 * Builds ItemDetailViewModel objects from five injected providers. The constructor is private, so
 * callers get the factory through create. Each get() then reads one value from every provider and
 * passes them to newInstance, which runs the view model constructor. newInstance can also be
 * called on its own with values already at hand.
 */
package com.gallavo.app.presentation.inventory;

import androidx.lifecycle.SavedStateHandle;

import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;
import com.gallavo.app.data.repository.PlanningRepository;
import com.gallavo.app.data.settings.DisplaySettingsStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Holds no state beyond the five providers, so one factory can serve any number of get() calls.
 */
public final class ItemDetailViewModel_Factory implements Factory<ItemDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<ItemRepository> repoProvider;

  private final Provider<DisplaySettingsStore> displayStoreProvider;

  private final Provider<LocationRepository> locationsProvider;

  private final Provider<PlanningRepository> planProvider;

  private ItemDetailViewModel_Factory(Provider<SavedStateHandle> savedStateProvider,
      Provider<ItemRepository> repoProvider, Provider<DisplaySettingsStore> displayStoreProvider,
      Provider<LocationRepository> locationsProvider, Provider<PlanningRepository> planProvider) {
    this.savedStateProvider = savedStateProvider;
    this.repoProvider = repoProvider;
    this.displayStoreProvider = displayStoreProvider;
    this.locationsProvider = locationsProvider;
    this.planProvider = planProvider;
  }

  @Override
  public ItemDetailViewModel get() {
    // Each call asks every provider again, in constructor order, so whether two view models share
    // a repository depends only on how that provider scopes it.
    return newInstance(savedStateProvider.get(), repoProvider.get(), displayStoreProvider.get(), locationsProvider.get(), planProvider.get());
  }

  public static ItemDetailViewModel_Factory create(Provider<SavedStateHandle> savedStateProvider,
      Provider<ItemRepository> repoProvider, Provider<DisplaySettingsStore> displayStoreProvider,
      Provider<LocationRepository> locationsProvider, Provider<PlanningRepository> planProvider) {
    return new ItemDetailViewModel_Factory(savedStateProvider, repoProvider, displayStoreProvider, locationsProvider, planProvider);
  }

  /**
   * Skips the providers entirely, so its argument order must stay in step with the
   * ItemDetailViewModel constructor.
   */
  public static ItemDetailViewModel newInstance(SavedStateHandle savedStateHandle, ItemRepository repo,
      DisplaySettingsStore displayStore, LocationRepository locations, PlanningRepository plan) {
    return new ItemDetailViewModel(savedStateHandle, repo, displayStore, locations, plan);
  }
}
