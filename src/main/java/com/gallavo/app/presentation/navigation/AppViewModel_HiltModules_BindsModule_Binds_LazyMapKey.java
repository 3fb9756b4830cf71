/*
 * Keeps the binds entry's lazy class key as a name string and as a typed field.
 */
package com.gallavo.app.presentation.navigation;

public final class AppViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName =
      "com.gallavo.app.presentation.navigation.AppViewModel";

  static AppViewModel keepFieldType;
}
