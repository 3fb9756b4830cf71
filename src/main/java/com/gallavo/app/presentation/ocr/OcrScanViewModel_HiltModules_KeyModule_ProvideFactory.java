/*
 * Dagger factory for the key module's boolean entry; get() and provide() both forward to
 * KeyModule.provide, so every call yields true.
 */
package com.gallavo.app.presentation.ocr;

import dagger.internal.Factory;

public final class OcrScanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Always hands back one shared instance, created when the holder class is first initialized.
   */
  public static OcrScanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OcrScanViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final OcrScanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OcrScanViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
