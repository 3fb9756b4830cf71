/*
 * Holds the string key for KeyModule.provide(), which must equal AccessibilityViewModel's fully
 * qualified name, the same as the BindsModule key.
 */
package com.gallavo.app.presentation.settings;

/**
 * @see AccessibilityViewModel_HiltModules.KeyModule#provide()
 */
public final class AccessibilityViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AccessibilityViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.settings.AccessibilityViewModel";
}
