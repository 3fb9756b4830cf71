/*
 * Carries GuidesViewModel's fully qualified name as the string form of the BindsModule map key.
 */
package com.gallavo.app.presentation.guides;

public final class GuidesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.guides.GuidesViewModel";

  static GuidesViewModel keepFieldType;
}
