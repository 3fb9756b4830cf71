/*
 * Carries UpdatesViewModel's fully qualified name as the key for the KeyModule map entry.
 */
package com.gallavo.app.presentation.settings;

public final class UpdatesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static UpdatesViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.settings.UpdatesViewModel";
}
