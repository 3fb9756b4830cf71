/*
 * Keeps the lazy class key of the key-module entry as a name string and as a typed field.
 */
package com.gallavo.app.presentation.modules;

public final class ModulesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName =
      "com.gallavo.app.presentation.modules.ModulesViewModel";

  static ModulesViewModel keepFieldType;
}
