/*
 * Holds the qualified ItemDetailViewModel name as the string form of the KeyModule entry's lazy
 * key.
 */
package com.gallavo.app.presentation.inventory;

public final class ItemDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ItemDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.inventory.ItemDetailViewModel";
}
