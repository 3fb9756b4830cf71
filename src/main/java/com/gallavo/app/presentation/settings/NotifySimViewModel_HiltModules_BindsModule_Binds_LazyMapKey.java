/*
 * Holds the string key for BindsModule.binds, which must equal NotifySimViewModel's fully
 * qualified class name exactly.
 */
package com.gallavo.app.presentation.settings;

/**
 * @see NotifySimViewModel_HiltModules.BindsModule#binds
 */
public final class NotifySimViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NotifySimViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.settings.NotifySimViewModel";
}
