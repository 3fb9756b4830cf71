/*
 * String key for BindsModule.binds; it must equal ScannerViewModel's fully qualified class name
 * exactly.
 */
package com.gallavo.app.presentation.scan;

/**
 * @see ScannerViewModel_HiltModules.BindsModule#binds
 */
public final class ScannerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ScannerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.scan.ScannerViewModel";
}
