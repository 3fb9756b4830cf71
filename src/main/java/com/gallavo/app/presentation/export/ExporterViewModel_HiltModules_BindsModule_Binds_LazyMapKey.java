/*
 * Holds ExporterViewModel's qualified name as the string key for the binds entry.
 */
package com.gallavo.app.presentation.export;

public final class ExporterViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.export.ExporterViewModel";

  static ExporterViewModel keepFieldType;
}
