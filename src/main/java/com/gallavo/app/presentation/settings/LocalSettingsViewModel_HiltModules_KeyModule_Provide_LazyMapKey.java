/*
 * Holds the string key for KeyModule.provide(), which must equal LocalSettingsViewModel's fully
 * qualified name, the same as the BindsModule key.
 */
package com.gallavo.app.presentation.settings;

/**
 * @see LocalSettingsViewModel_HiltModules.KeyModule#provide()
 */
public final class LocalSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LocalSettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.settings.LocalSettingsViewModel";
}
