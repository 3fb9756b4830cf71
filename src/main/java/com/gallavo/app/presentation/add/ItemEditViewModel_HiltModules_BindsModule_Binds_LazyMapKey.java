/*
 * Holds the qualified name of ItemEditViewModel as a string, for the lazy class key of
 * BindsModule.binds.
 */
package com.gallavo.app.presentation.add;

public final class ItemEditViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never assigned in this class.
   */
  static ItemEditViewModel keepFieldType;

  /**
   * LazyClassKey Qualified Name: com.gallavo.app.presentation.add.ItemEditViewModel
   */
  public static String lazyClassKeyName = "com.gallavo.app.presentation.add.ItemEditViewModel";
}
