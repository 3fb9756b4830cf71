/*
 * Builds OcrScanViewModel for Dagger from four providers. create stores the providers for
 * OcrEngine, ScanStore, ItemRepository and SpellingSource, and each get() pulls one value from
 * each provider and passes them to newInstance, which calls the constructor.
 */
package com.gallavo.app.presentation.ocr;

import com.gallavo.app.data.barcode.ScanStore;
import com.gallavo.app.data.ocr.OcrEngine;
import com.gallavo.app.data.ocr.SpellingSource;
import com.gallavo.app.data.repository.ItemRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OcrScanViewModel_Factory implements Factory<OcrScanViewModel> {
  private final Provider<OcrEngine> ocrProvider;

  private final Provider<ScanStore> scansProvider;

  private final Provider<ItemRepository> itemsProvider;

  /**
   * Supplies the SpellingSource, which newInstance takes as its last argument, words.
   */
  private final Provider<SpellingSource> wordsProvider;

  private OcrScanViewModel_Factory(Provider<OcrEngine> ocrProvider,
      Provider<ScanStore> scansProvider, Provider<ItemRepository> itemsProvider,
      Provider<SpellingSource> wordsProvider) {
    this.ocrProvider = ocrProvider;
    this.scansProvider = scansProvider;
    this.itemsProvider = itemsProvider;
    this.wordsProvider = wordsProvider;
  }

  @Override
  public OcrScanViewModel get() {
    // All four providers are read again on each call, so every get() creates a separate view
    // model; the argument order here must stay aligned with newInstance.
    return newInstance(ocrProvider.get(), scansProvider.get(), itemsProvider.get(), wordsProvider.get());
  }

  public static OcrScanViewModel_Factory create(Provider<OcrEngine> ocrProvider,
      Provider<ScanStore> scansProvider, Provider<ItemRepository> itemsProvider,
      Provider<SpellingSource> wordsProvider) {
    return new OcrScanViewModel_Factory(ocrProvider, scansProvider, itemsProvider, wordsProvider);
  }

  /**
   * Static entry that builds the view model from values already in hand, forwarding them to the
   * constructor in the same order.
   */
  public static OcrScanViewModel newInstance(OcrEngine ocr, ScanStore scans, ItemRepository items,
      SpellingSource words) {
    return new OcrScanViewModel(ocr, scans, items, words);
  }
}
