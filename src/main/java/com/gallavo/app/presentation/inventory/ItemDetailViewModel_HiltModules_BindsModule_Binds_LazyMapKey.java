/*
 * Stores the qualified ItemDetailViewModel class name as the string form of its lazy class key.
 */
package com.gallavo.app.presentation.inventory;

public final class ItemDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ItemDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.inventory.ItemDetailViewModel";
}
