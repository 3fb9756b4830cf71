/*
 * Builds FieldHelperViewModel instances for dependency injection: create stores three providers,
 * and each get call pulls an item repository, a location repository and a display settings store
 * from them and passes them to newInstance, which calls the constructor.
 */
package com.gallavo.app.presentation.attention;

import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;
import com.gallavo.app.data.settings.DisplaySettingsStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FieldHelperViewModel_Factory implements Factory<FieldHelperViewModel> {
  private final Provider<ItemRepository> repoProvider;

  private final Provider<LocationRepository> locationsProvider;

  private final Provider<DisplaySettingsStore> displayProvider;

  private FieldHelperViewModel_Factory(Provider<ItemRepository> repoProvider,
      Provider<LocationRepository> locationsProvider,
      Provider<DisplaySettingsStore> displayProvider) {
    this.repoProvider = repoProvider;
    this.locationsProvider = locationsProvider;
    this.displayProvider = displayProvider;
  }

  @Override
  public FieldHelperViewModel get() {
    // The providers are read in constructor-argument order on every call, so each get yields a new
    // view model; whether the dependencies are shared depends on how the providers are bound.
    return newInstance(repoProvider.get(), locationsProvider.get(), displayProvider.get());
  }

  public static FieldHelperViewModel_Factory create(Provider<ItemRepository> repoProvider,
      Provider<LocationRepository> locationsProvider,
      Provider<DisplaySettingsStore> displayProvider) {
    return new FieldHelperViewModel_Factory(repoProvider, locationsProvider, displayProvider);
  }

  /**
   * Static so a caller that already holds the three dependencies can build the view model without
   * any providers.
   */
  public static FieldHelperViewModel newInstance(ItemRepository repo, LocationRepository locations,
      DisplaySettingsStore display) {
    return new FieldHelperViewModel(repo, locations, display);
  }
}
