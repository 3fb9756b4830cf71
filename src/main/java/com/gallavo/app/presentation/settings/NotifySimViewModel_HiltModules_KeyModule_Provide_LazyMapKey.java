/*
 * Names NotifySimViewModel's lazy class map key, so the string must follow that class's fully
 * qualified name.
 */
package com.gallavo.app.presentation.settings;

public final class NotifySimViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NotifySimViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.settings.NotifySimViewModel";
}
