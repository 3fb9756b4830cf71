/*
 * Keeps the qualified ItemsSearchViewModel name as the string form of its lazy class key.
 */
package com.gallavo.app.presentation.inventory;

public final class ItemsSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ItemsSearchViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.inventory.ItemsSearchViewModel";
}
