/*
 * String key for the bound map entry; it must equal FieldHelperViewModel's fully qualified name.
 */
package com.gallavo.app.presentation.attention;

public final class FieldHelperViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static FieldHelperViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.attention.FieldHelperViewModel";
}
