/*
 * Holds the class-name string for LayoutEditorViewModel's KeyModule map key, identical to the
 * BindsModule key string.
 */
package com.gallavo.app.presentation.locations;

public final class LayoutEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // References the key type so it is kept alongside its class name.
  static LayoutEditorViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.locations.LayoutEditorViewModel";
}
