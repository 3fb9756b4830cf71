/*
 * Holds the ItemsViewModel class name used as the KeyModule map entry's key.
 */
package com.gallavo.app.presentation.inventory;

public final class ItemsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ItemsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.inventory.ItemsViewModel";
}
