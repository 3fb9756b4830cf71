/*
 * Holds the string key for BindsModule.binds, which must equal LocalSettingsViewModel's fully
 * qualified class name exactly.
 */
package com.gallavo.app.presentation.settings;

/**
 * @see LocalSettingsViewModel_HiltModules.BindsModule#binds
 */
public final class LocalSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LocalSettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.settings.LocalSettingsViewModel";
}
