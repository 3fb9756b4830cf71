/*
 * Holds GoalsViewModel's qualified name as the string key for the binds entry.
 */
package com.gallavo.app.presentation.goals;

public final class GoalsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.goals.GoalsViewModel";

  static GoalsViewModel keepFieldType;
}
