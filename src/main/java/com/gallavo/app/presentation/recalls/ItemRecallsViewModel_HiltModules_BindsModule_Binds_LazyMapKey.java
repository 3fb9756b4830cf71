/*
 * Holds the string key for BindsModule.binds, which must equal ItemRecallsViewModel's fully
 * qualified class name exactly.
 */
package com.gallavo.app.presentation.recalls;

/**
 * @see ItemRecallsViewModel_HiltModules.BindsModule#binds
 */
public final class ItemRecallsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ItemRecallsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.recalls.ItemRecallsViewModel";
}
