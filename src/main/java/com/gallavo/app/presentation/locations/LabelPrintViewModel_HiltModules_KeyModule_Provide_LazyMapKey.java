/*
 * Holds the class-name string for LabelPrintViewModel's KeyModule map key, matching the
 * BindsModule key string.
 */
package com.gallavo.app.presentation.locations;

public final class LabelPrintViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // References the key type so it is kept alongside its class name.
  static LabelPrintViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.locations.LabelPrintViewModel";
}
