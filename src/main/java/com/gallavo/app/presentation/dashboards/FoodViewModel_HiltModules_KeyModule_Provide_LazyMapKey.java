/*
 * Holds FoodViewModel's class name as the string form of the marker map's lazy key.
 */
package com.gallavo.app.presentation.dashboards;

public final class FoodViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.dashboards.FoodViewModel";

  static FoodViewModel keepFieldType;
}
