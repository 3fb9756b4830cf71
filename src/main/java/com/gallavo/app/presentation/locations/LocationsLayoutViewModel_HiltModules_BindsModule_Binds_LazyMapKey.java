/*
 * Holds the class-name string used as LocationsLayoutViewModel's BindsModule map key.
 */
package com.gallavo.app.presentation.locations;

public final class LocationsLayoutViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // References the key type so it is kept alongside its class name.
  static LocationsLayoutViewModel keepFieldType;

  /**
   * This must match the fully qualified class name exactly for the key to resolve.
   */
  public static String lazyClassKeyName = "com.gallavo.app.presentation.locations.LocationsLayoutViewModel";
}
