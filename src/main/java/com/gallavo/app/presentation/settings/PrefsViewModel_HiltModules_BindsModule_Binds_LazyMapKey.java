/*
 * Carries PrefsViewModel's fully qualified name as the key for the BindsModule map entry.
 */
package com.gallavo.app.presentation.settings;

public final class PrefsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PrefsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.settings.PrefsViewModel";
}
