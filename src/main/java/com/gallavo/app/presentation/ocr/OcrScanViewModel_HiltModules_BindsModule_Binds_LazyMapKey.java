/*
 * Keeps the binds entry's lazy class key as a name string and as a typed field.
 */
package com.gallavo.app.presentation.ocr;

public final class OcrScanViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName =
      "com.gallavo.app.presentation.ocr.OcrScanViewModel";

  static OcrScanViewModel keepFieldType;
}
