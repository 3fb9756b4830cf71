/*
 * String key for the bound map entry; it must equal NeedsAttentionViewModel's fully qualified
 * name.
 */
package com.gallavo.app.presentation.attention;

public final class NeedsAttentionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NeedsAttentionViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.attention.NeedsAttentionViewModel";
}
