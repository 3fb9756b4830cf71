/*
 * String key for BindsModule.binds; it must equal AppSizeViewModel's fully qualified class name
 * exactly.
 */
package com.gallavo.app.presentation.settings;

/**
 * @see AppSizeViewModel_HiltModules.BindsModule#binds
 */
public final class AppSizeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AppSizeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.settings.AppSizeViewModel";
}
