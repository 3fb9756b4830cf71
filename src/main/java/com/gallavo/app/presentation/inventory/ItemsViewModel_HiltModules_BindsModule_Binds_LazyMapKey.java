/*
 * Keeps the qualified ItemsViewModel name as its lazy class key string.
 */
package com.gallavo.app.presentation.inventory;

public final class ItemsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ItemsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.inventory.ItemsViewModel";
}
