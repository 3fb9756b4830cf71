/*
 * Stores the ItemsSearchViewModel class name that serves as this map binding's lazy key.
 */
package com.gallavo.app.presentation.inventory;

public final class ItemsSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ItemsSearchViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.inventory.ItemsSearchViewModel";
}
