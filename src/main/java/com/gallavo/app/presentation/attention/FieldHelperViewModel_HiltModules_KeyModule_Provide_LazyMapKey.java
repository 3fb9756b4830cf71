/*
 * String key for the marker map entry; it must equal FieldHelperViewModel's fully qualified name.
 */
package com.gallavo.app.presentation.attention;

public final class FieldHelperViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static FieldHelperViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.attention.FieldHelperViewModel";
}
