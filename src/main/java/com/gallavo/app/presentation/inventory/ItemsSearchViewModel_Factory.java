/*
 * Builds ItemsSearchViewModel objects from five injected providers, reached only through create
 * because the constructor is private. get() reads one value from each provider and hands them to
 * newInstance, which forwards them to the view model constructor, so the factory keeps no state of
 * its own.
 */
package com.gallavo.app.presentation.inventory;

import androidx.lifecycle.SavedStateHandle;

import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;
import com.gallavo.app.data.settings.DisplaySettingsStore;
import com.gallavo.app.data.stats.UsageStatsRecorder;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ItemsSearchViewModel_Factory implements Factory<ItemsSearchViewModel> {
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<ItemRepository> repoProvider;

  private final Provider<LocationRepository> locationsProvider;

  private final Provider<DisplaySettingsStore> storeProvider;

  private final Provider<UsageStatsRecorder> statsProvider;

  private ItemsSearchViewModel_Factory(Provider<SavedStateHandle> savedStateProvider,
      Provider<ItemRepository> repoProvider, Provider<LocationRepository> locationsProvider,
      Provider<DisplaySettingsStore> storeProvider, Provider<UsageStatsRecorder> statsProvider) {
    this.savedStateProvider = savedStateProvider;
    this.repoProvider = repoProvider;
    this.locationsProvider = locationsProvider;
    this.storeProvider = storeProvider;
    this.statsProvider = statsProvider;
  }

  @Override
  public ItemsSearchViewModel get() {
    // Providers are read afresh on every call. Here LocationRepository comes before
    // DisplaySettingsStore, the reverse of the ItemDetailViewModel factory, because the order
    // follows this view model's constructor.
    return newInstance(savedStateProvider.get(), repoProvider.get(), locationsProvider.get(), storeProvider.get(), statsProvider.get());
  }

  public static ItemsSearchViewModel_Factory create(Provider<SavedStateHandle> savedStateProvider,
      Provider<ItemRepository> repoProvider, Provider<LocationRepository> locationsProvider,
      Provider<DisplaySettingsStore> storeProvider, Provider<UsageStatsRecorder> statsProvider) {
    return new ItemsSearchViewModel_Factory(savedStateProvider, repoProvider, locationsProvider, storeProvider, statsProvider);
  }

  /**
   * Usable without providers, since the five arguments go to the constructor unchanged and in the
   * same order.
   */
  public static ItemsSearchViewModel newInstance(SavedStateHandle savedStateHandle, ItemRepository repo,
      LocationRepository locations, DisplaySettingsStore store, UsageStatsRecorder stats) {
    return new ItemsSearchViewModel(savedStateHandle, repo, locations, store, stats);
  }
}
