/*
 * Builds FoodViewModel instances for Dagger from providers of supply and item repositories and of
 * profile and display settings stores. create stores the four providers. Each get call pulls one
 * value from each and passes them through newInstance to the constructor.
 */
package com.gallavo.app.presentation.dashboards;

import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.SupplyRepository;
import com.gallavo.app.data.settings.DisplaySettingsStore;
import com.gallavo.app.data.settings.ProfileStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FoodViewModel_Factory implements Factory<FoodViewModel> {
  private final Provider<SupplyRepository> supplyProvider;

  private final Provider<ProfileStore> profilesProvider;

  private final Provider<ItemRepository> itemsProvider;

  private final Provider<DisplaySettingsStore> displayProvider;

  private FoodViewModel_Factory(Provider<SupplyRepository> supplyProvider,
      Provider<ProfileStore> profilesProvider, Provider<ItemRepository> itemsProvider,
      Provider<DisplaySettingsStore> displayProvider) {
    this.supplyProvider = supplyProvider;
    this.profilesProvider = profilesProvider;
    this.itemsProvider = itemsProvider;
    this.displayProvider = displayProvider;
  }

  @Override
  public FoodViewModel get() {
    // Reads every provider afresh on each call, in constructor order: supply, profiles, items,
    // display. This order must follow FoodViewModel's constructor.
    return newInstance(supplyProvider.get(), profilesProvider.get(), itemsProvider.get(), displayProvider.get());
  }

  public static FoodViewModel_Factory create(Provider<SupplyRepository> supplyProvider,
      Provider<ProfileStore> profilesProvider, Provider<ItemRepository> itemsProvider,
      Provider<DisplaySettingsStore> displayProvider) {
    return new FoodViewModel_Factory(supplyProvider, profilesProvider, itemsProvider, displayProvider);
  }

  /**
   * Builds a FoodViewModel from four values a caller already holds, without using the providers.
   */
  public static FoodViewModel newInstance(SupplyRepository supply, ProfileStore profiles,
      ItemRepository items, DisplaySettingsStore display) {
    return new FoodViewModel(supply, profiles, items, display);
  }
}
