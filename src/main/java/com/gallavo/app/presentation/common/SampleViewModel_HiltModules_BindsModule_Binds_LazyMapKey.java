/*
 * Holds SampleViewModel's fully qualified class name as the string form of its lazy map key.
 */
package com.gallavo.app.presentation.common;

public final class SampleViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.common.SampleViewModel";

  static SampleViewModel keepFieldType;
}
