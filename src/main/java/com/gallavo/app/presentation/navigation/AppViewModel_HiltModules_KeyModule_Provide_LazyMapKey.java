/*
 * Keeps the key-module entry's lazy class key as a name string and as a typed field.
 */
package com.gallavo.app.presentation.navigation;

public final class AppViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName =
      "com.gallavo.app.presentation.navigation.AppViewModel";

  static AppViewModel keepFieldType;
}
