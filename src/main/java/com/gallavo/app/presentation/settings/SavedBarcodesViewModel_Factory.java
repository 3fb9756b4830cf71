/*
 * Builds SavedBarcodesViewModel from a BarcodeRepository and an ItemRepository. create keeps their
 * providers, and every get() reads both and calls the constructor through newInstance, so each
 * call returns a new object.
 */
package com.gallavo.app.presentation.settings;

import com.gallavo.app.data.barcode.BarcodeRepository;
import com.gallavo.app.data.repository.ItemRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SavedBarcodesViewModel_Factory implements Factory<SavedBarcodesViewModel> {
  private final Provider<BarcodeRepository> barcodesProvider;

  private final Provider<ItemRepository> itemRepoProvider;

  /**
   * Private, so create is the only way in.
   */
  private SavedBarcodesViewModel_Factory(Provider<BarcodeRepository> barcodesProvider,
      Provider<ItemRepository> itemRepoProvider) {
    this.barcodesProvider = barcodesProvider;
    this.itemRepoProvider = itemRepoProvider;
  }

  @Override
  public SavedBarcodesViewModel get() {
    // The barcode repository goes first to match the constructor. The two types differ, so
    // swapping them would not compile.
    return newInstance(barcodesProvider.get(), itemRepoProvider.get());
  }

  public static SavedBarcodesViewModel_Factory create(Provider<BarcodeRepository> barcodesProvider,
      Provider<ItemRepository> itemRepoProvider) {
    return new SavedBarcodesViewModel_Factory(barcodesProvider, itemRepoProvider);
  }

  public static SavedBarcodesViewModel newInstance(BarcodeRepository barcodes,
      ItemRepository itemRepo) {
    return new SavedBarcodesViewModel(barcodes, itemRepo);
  }
}
