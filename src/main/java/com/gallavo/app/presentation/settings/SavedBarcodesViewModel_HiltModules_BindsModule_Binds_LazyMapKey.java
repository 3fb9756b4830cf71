/*
 * Carries SavedBarcodesViewModel's fully qualified name as the key for the BindsModule map entry.
 */
package com.gallavo.app.presentation.settings;

public final class SavedBarcodesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SavedBarcodesViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.settings.SavedBarcodesViewModel";
}
