/*
 * Holds FoodViewModel's fully qualified class name as the string form of its lazy map key.
 */
package com.gallavo.app.presentation.dashboards;

public final class FoodViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.dashboards.FoodViewModel";

  static FoodViewModel keepFieldType;
}
