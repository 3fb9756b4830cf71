/*
 * Builds LocationsLayoutViewModel objects for Dagger. On every get() call the ItemRepository and
 * LocationRepository providers are each asked for a value, and newInstance passes them to the
 * constructor. The private constructor means the factory is obtained only through create.
 */
package com.gallavo.app.presentation.locations;

import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LocationsLayoutViewModel_Factory implements Factory<LocationsLayoutViewModel> {
  private final Provider<ItemRepository> itemsProvider;

  private final Provider<LocationRepository> locationsProvider;

  private LocationsLayoutViewModel_Factory(Provider<ItemRepository> itemsProvider,
      Provider<LocationRepository> locationsProvider) {
    this.itemsProvider = itemsProvider;
    this.locationsProvider = locationsProvider;
  }

  @Override
  public LocationsLayoutViewModel get() {
    // Items come first here, which is the reverse of LocationsViewModel_Factory, so keep the order
    // matched to this constructor.
    return newInstance(itemsProvider.get(), locationsProvider.get());
  }

  public static LocationsLayoutViewModel_Factory create(Provider<ItemRepository> itemsProvider,
      Provider<LocationRepository> locationsProvider) {
    return new LocationsLayoutViewModel_Factory(itemsProvider, locationsProvider);
  }

  /**
   * This can also be called directly, for example in tests, with dependencies built by hand.
   */
  public static LocationsLayoutViewModel newInstance(ItemRepository items,
      LocationRepository locations) {
    return new LocationsLayoutViewModel(items, locations);
  }
}
