/*
 * Builds ScannerViewModel instances for Dagger from a barcode repository, a location repository,
 * an item repository and a scan store, each taken from its own provider. Get a factory through
 * create(), since the constructor is private. Every get() constructs a new view model.
 */
package com.gallavo.app.presentation.scan;

import com.gallavo.app.data.barcode.BarcodeRepository;
import com.gallavo.app.data.barcode.ScanStore;
import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ScannerViewModel_Factory implements Factory<ScannerViewModel> {
  private final Provider<BarcodeRepository> barcodesProvider;

  private final Provider<LocationRepository> locationsProvider;

  private final Provider<ItemRepository> itemsProvider;

  private final Provider<ScanStore> storeProvider;

  private ScannerViewModel_Factory(Provider<BarcodeRepository> barcodesProvider,
      Provider<LocationRepository> locationsProvider, Provider<ItemRepository> itemsProvider,
      Provider<ScanStore> storeProvider) {
    this.barcodesProvider = barcodesProvider;
    this.locationsProvider = locationsProvider;
    this.itemsProvider = itemsProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public ScannerViewModel get() {
    // The providers are asked on each call, so any sharing of the repositories and the scan store
    // follows their own scoping. Here locations come before items, and the argument order must
    // follow ScannerViewModel's constructor.
    return newInstance(barcodesProvider.get(), locationsProvider.get(), itemsProvider.get(), storeProvider.get());
  }

  public static ScannerViewModel_Factory create(Provider<BarcodeRepository> barcodesProvider,
      Provider<LocationRepository> locationsProvider, Provider<ItemRepository> itemsProvider,
      Provider<ScanStore> storeProvider) {
    return new ScannerViewModel_Factory(barcodesProvider, locationsProvider, itemsProvider, storeProvider);
  }

  public static ScannerViewModel newInstance(BarcodeRepository barcodes,
      LocationRepository locations, ItemRepository items, ScanStore store) {
    return new ScannerViewModel(barcodes, locations, items, store);
  }
}
