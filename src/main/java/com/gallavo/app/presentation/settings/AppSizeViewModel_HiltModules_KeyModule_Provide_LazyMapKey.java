/*
 * String key for KeyModule.provide(); it must equal AppSizeViewModel's fully qualified name, the
 * same as the BindsModule key.
 */
package com.gallavo.app.presentation.settings;

/**
 * @see AppSizeViewModel_HiltModules.KeyModule#provide()
 */
public final class AppSizeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AppSizeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.settings.AppSizeViewModel";
}
