/*
 * Carries UserStatsViewModel's fully qualified name as the key for the KeyModule map entry.
 */
package com.gallavo.app.presentation.settings;

public final class UserStatsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static UserStatsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.settings.UserStatsViewModel";
}
