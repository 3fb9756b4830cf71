/*
 * Gives ShoppingViewModel's fully qualified name as the string form of the BindsModule map key.
 */
package com.gallavo.app.presentation.shopping;

public final class ShoppingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.shopping.ShoppingViewModel";

  static ShoppingViewModel keepFieldType;
}
