/*
 * Builds LocationsViewModel objects for Dagger. Each get() call draws a LocationRepository and an
 * ItemRepository from the stored providers and passes them, in that order, to newInstance, which
 * runs the constructor. create is the sole way to obtain the factory.
 */
package com.gallavo.app.presentation.locations;

import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LocationsViewModel_Factory implements Factory<LocationsViewModel> {
  private final Provider<LocationRepository> repoProvider;

  private final Provider<ItemRepository> itemsProvider;

  private LocationsViewModel_Factory(Provider<LocationRepository> repoProvider,
      Provider<ItemRepository> itemsProvider) {
    this.repoProvider = repoProvider;
    this.itemsProvider = itemsProvider;
  }

  @Override
  public LocationsViewModel get() {
    // Providers are asked on every call rather than cached, so sharing follows their scope.
    return newInstance(repoProvider.get(), itemsProvider.get());
  }

  public static LocationsViewModel_Factory create(Provider<LocationRepository> repoProvider,
      Provider<ItemRepository> itemsProvider) {
    return new LocationsViewModel_Factory(repoProvider, itemsProvider);
  }

  public static LocationsViewModel newInstance(LocationRepository repo, ItemRepository items) {
    return new LocationsViewModel(repo, items);
  }
}
