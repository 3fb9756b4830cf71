/*
 * Holds the class-name string that represents LocationsViewModel's BindsModule map key.
 */
package com.gallavo.app.presentation.locations;

public final class LocationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // References the key type so it is kept alongside its class name.
  static LocationsViewModel keepFieldType;

  /**
   * This must equal the class's fully qualified name.
   */
  public static String lazyClassKeyName = "com.gallavo.app.presentation.locations.LocationsViewModel";
}
