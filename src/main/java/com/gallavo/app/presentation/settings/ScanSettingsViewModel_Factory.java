/*
 * Builds ScanSettingsViewModel from a ScanStore, an OcrEngine and a PhotoStore. create stores one
 * provider for each, and every get() resolves all three and passes them to newInstance, so each
 * call produces a separate view model.
 */
package com.gallavo.app.presentation.settings;

import com.gallavo.app.data.barcode.ScanStore;
import com.gallavo.app.data.ocr.OcrEngine;
import com.gallavo.app.data.photos.PhotoStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ScanSettingsViewModel_Factory implements Factory<ScanSettingsViewModel> {
  private final Provider<ScanStore> storeProvider;

  private final Provider<OcrEngine> ocrProvider;

  private final Provider<PhotoStore> photosProvider;

  /**
   * Private, so create is the only way in.
   */
  private ScanSettingsViewModel_Factory(Provider<ScanStore> storeProvider,
      Provider<OcrEngine> ocrProvider, Provider<PhotoStore> photosProvider) {
    this.storeProvider = storeProvider;
    this.ocrProvider = ocrProvider;
    this.photosProvider = photosProvider;
  }

  @Override
  public ScanSettingsViewModel get() {
    // Providers are resolved in constructor order: store, ocr, photos. An exception from any of
    // them propagates and no view model is returned.
    return newInstance(storeProvider.get(), ocrProvider.get(), photosProvider.get());
  }

  public static ScanSettingsViewModel_Factory create(Provider<ScanStore> storeProvider,
      Provider<OcrEngine> ocrProvider, Provider<PhotoStore> photosProvider) {
    return new ScanSettingsViewModel_Factory(storeProvider, ocrProvider, photosProvider);
  }

  public static ScanSettingsViewModel newInstance(ScanStore store, OcrEngine ocr, PhotoStore photos) {
    return new ScanSettingsViewModel(store, ocr, photos);
  }
}
