/*
 * Holds the class-name string that identifies LabelPrintViewModel's BindsModule map key.
 */
package com.gallavo.app.presentation.locations;

public final class LabelPrintViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // References the key type so it is kept alongside its class name.
  static LabelPrintViewModel keepFieldType;

  /**
   * This must match the class's fully qualified name exactly.
   */
  public static String lazyClassKeyName = "com.gallavo.app.presentation.locations.LabelPrintViewModel";
}
