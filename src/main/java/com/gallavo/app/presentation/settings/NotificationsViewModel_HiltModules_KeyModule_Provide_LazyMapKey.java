/*
 * Holds the string key for KeyModule.provide(), which must equal NotificationsViewModel's fully
 * qualified name, the same as the BindsModule key.
 */
package com.gallavo.app.presentation.settings;

/**
 * @see NotificationsViewModel_HiltModules.KeyModule#provide()
 */
public final class NotificationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NotificationsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.settings.NotificationsViewModel";
}
