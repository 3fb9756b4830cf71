/*
 * Holds the qualified name of ItemEditViewModel as a string, for the lazy class key of
 * KeyModule.provide.
 */
package com.gallavo.app.presentation.add;

public final class ItemEditViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Never assigned in this class.
   */
  static ItemEditViewModel keepFieldType;

  /**
   * LazyClassKey Qualified Name: com.gallavo.app.presentation.add.ItemEditViewModel
   */
  public static String lazyClassKeyName = "com.gallavo.app.presentation.add.ItemEditViewModel";
}
