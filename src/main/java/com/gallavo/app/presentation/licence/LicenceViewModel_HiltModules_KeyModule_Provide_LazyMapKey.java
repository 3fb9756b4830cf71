/*
 * Holds the class-name string for the KeyModule entry's lazy class key, which is the same string
 * the BindsModule key uses.
 */
package com.gallavo.app.presentation.licence;

public final class LicenceViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // References the key type so it is kept alongside its class name.
  static LicenceViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.licence.LicenceViewModel";
}
