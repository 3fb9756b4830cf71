/*
 * String key for KeyModule.provide(); it must equal ScannerViewModel's fully qualified name, the
 * same as the BindsModule key.
 */
package com.gallavo.app.presentation.scan;

/**
 * @see ScannerViewModel_HiltModules.KeyModule#provide()
 */
public final class ScannerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ScannerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.scan.ScannerViewModel";
}
