/*
 * String key for the marker map entry; it must equal NeedsAttentionViewModel's fully qualified
 * name.
 */
package com.gallavo.app.presentation.attention;

public final class NeedsAttentionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NeedsAttentionViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.attention.NeedsAttentionViewModel";
}
