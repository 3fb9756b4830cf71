/*
 * Holds HouseholdViewModel's fully qualified name as the string form of the BindsModule map key.
 */
package com.gallavo.app.presentation.household;

public final class HouseholdViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.household.HouseholdViewModel";

  static HouseholdViewModel keepFieldType;
}
