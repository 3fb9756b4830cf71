/*
 * Stores DailyDrillViewModel's fully qualified name as the string form of the KeyModule map key.
 */
package com.gallavo.app.presentation.home;

public final class DailyDrillViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.home.DailyDrillViewModel";

  static DailyDrillViewModel keepFieldType;
}
