/*
 * Holds the string key for BindsModule.binds, which must equal AccessibilityViewModel's fully
 * qualified class name exactly.
 */
package com.gallavo.app.presentation.settings;

/**
 * @see AccessibilityViewModel_HiltModules.BindsModule#binds
 */
public final class AccessibilityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AccessibilityViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.settings.AccessibilityViewModel";
}
