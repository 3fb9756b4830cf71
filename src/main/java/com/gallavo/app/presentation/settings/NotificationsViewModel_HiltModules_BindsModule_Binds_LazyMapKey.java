/*
 * Holds the string key for BindsModule.binds, which must equal NotificationsViewModel's fully
 * qualified class name exactly.
 */
package com.gallavo.app.presentation.settings;

/**
 * @see NotificationsViewModel_HiltModules.BindsModule#binds
 */
public final class NotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NotificationsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.settings.NotificationsViewModel";
}
