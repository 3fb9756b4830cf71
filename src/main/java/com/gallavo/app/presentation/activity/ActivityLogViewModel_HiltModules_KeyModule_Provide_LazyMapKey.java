/*
 * Holds the qualified name of ActivityLogViewModel as a string, for the lazy class key of
 * KeyModule.provide.
 */
package com.gallavo.app.presentation.activity;

public final class ActivityLogViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Never assigned in this class.
   */
  static ActivityLogViewModel keepFieldType;

  /**
   * LazyClassKey Qualified Name: com.gallavo.app.presentation.activity.ActivityLogViewModel
   */
  public static String lazyClassKeyName = "com.gallavo.app.presentation.activity.ActivityLogViewModel";
}
