/*
 * Holds SampleViewModel's class name as the string form of the marker map's lazy key.
 */
package com.gallavo.app.presentation.common;

public final class SampleViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.common.SampleViewModel";

  static SampleViewModel keepFieldType;
}
