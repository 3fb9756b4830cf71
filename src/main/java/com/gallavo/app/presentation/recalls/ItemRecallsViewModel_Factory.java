/*
 * Builds ItemRecallsViewModel instances for Dagger from a recall repository, an item repository, a
 * location repository and a profile store, each taken from its own provider. The constructor is
 * private, so create() is the only way to get a factory. Each get() returns a new view model, and
 * newInstance builds one directly from the four values without any provider.
 */
package com.gallavo.app.presentation.recalls;

import com.gallavo.app.data.recalls.RecallRepository;
import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;
import com.gallavo.app.data.settings.ProfileStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ItemRecallsViewModel_Factory implements Factory<ItemRecallsViewModel> {
  private final Provider<RecallRepository> recallsProvider;

  private final Provider<ItemRepository> itemsProvider;

  private final Provider<LocationRepository> locationsProvider;

  private final Provider<ProfileStore> profilesProvider;

  private ItemRecallsViewModel_Factory(Provider<RecallRepository> recallsProvider,
      Provider<ItemRepository> itemsProvider, Provider<LocationRepository> locationsProvider,
      Provider<ProfileStore> profilesProvider) {
    this.recallsProvider = recallsProvider;
    this.itemsProvider = itemsProvider;
    this.locationsProvider = locationsProvider;
    this.profilesProvider = profilesProvider;
  }

  @Override
  public ItemRecallsViewModel get() {
    // Every provider is asked again on each call, so whether repositories are shared with other
    // view models depends on how those providers are scoped, not on this factory. The argument
    // order must match newInstance's parameters.
    return newInstance(recallsProvider.get(), itemsProvider.get(), locationsProvider.get(), profilesProvider.get());
  }

  public static ItemRecallsViewModel_Factory create(
      Provider<RecallRepository> recallsProvider, Provider<ItemRepository> itemsProvider,
      Provider<LocationRepository> locationsProvider, Provider<ProfileStore> profilesProvider) {
    return new ItemRecallsViewModel_Factory(recallsProvider, itemsProvider, locationsProvider, profilesProvider);
  }

  public static ItemRecallsViewModel newInstance(RecallRepository recalls, ItemRepository items,
      LocationRepository locations, ProfileStore profiles) {
    return new ItemRecallsViewModel(recalls, items, locations, profiles);
  }
}
