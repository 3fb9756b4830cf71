/*
 * Holds the class-name string that stands for the BindsModule map entry's lazy class key.
 */
package com.gallavo.app.presentation.licence;

public final class LicenceViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // References the key type so it is kept alongside its class name.
  static LicenceViewModel keepFieldType;

  /**
   * This must equal LicenceViewModel's fully qualified name or the key will not match.
   */
  public static String lazyClassKeyName = "com.gallavo.app.presentation.licence.LicenceViewModel";
}
