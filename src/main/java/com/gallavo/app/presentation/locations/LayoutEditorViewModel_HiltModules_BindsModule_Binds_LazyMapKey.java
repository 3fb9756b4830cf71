/*
 * Holds the class-name string behind LayoutEditorViewModel's BindsModule map key.
 */
package com.gallavo.app.presentation.locations;

public final class LayoutEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // References the key type so it is kept alongside its class name.
  static LayoutEditorViewModel keepFieldType;

  /**
   * This must equal the class's fully qualified name, or lookups by this key will miss.
   */
  public static String lazyClassKeyName = "com.gallavo.app.presentation.locations.LayoutEditorViewModel";
}
