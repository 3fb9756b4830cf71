/*
 * Holds GoalsViewModel's qualified name as the string key for the KeyModule entry.
 */
package com.gallavo.app.presentation.goals;

public final class GoalsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.goals.GoalsViewModel";

  static GoalsViewModel keepFieldType;
}
