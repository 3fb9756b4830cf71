/*
 * Holds the string key for KeyModule.provide(), which must equal ItemRecallsViewModel's fully
 * qualified name, the same as the BindsModule key.
 */
package com.gallavo.app.presentation.recalls;

/**
 * @see ItemRecallsViewModel_HiltModules.KeyModule#provide()
 */
public final class ItemRecallsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ItemRecallsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.recalls.ItemRecallsViewModel";
}
