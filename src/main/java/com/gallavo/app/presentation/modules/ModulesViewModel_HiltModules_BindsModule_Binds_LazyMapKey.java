/*
 * Keeps the lazy class key of the binds entry as a name string and as a typed field.
 */
package com.gallavo.app.presentation.modules;

public final class ModulesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName =
      "com.gallavo.app.presentation.modules.ModulesViewModel";

  static ModulesViewModel keepFieldType;
}
