/*
 * Gives HomeViewModel's fully qualified name as the string form of the KeyModule map key.
 */
package com.gallavo.app.presentation.home;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
