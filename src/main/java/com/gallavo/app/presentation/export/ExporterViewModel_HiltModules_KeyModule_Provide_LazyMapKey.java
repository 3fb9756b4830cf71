/*
 * Holds ExporterViewModel's qualified name as the string key for the KeyModule entry.
 */
package com.gallavo.app.presentation.export;

public final class ExporterViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.export.ExporterViewModel";

  static ExporterViewModel keepFieldType;
}
