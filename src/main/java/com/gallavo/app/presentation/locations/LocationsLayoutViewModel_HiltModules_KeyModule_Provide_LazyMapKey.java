/*
 * Holds the class-name string for LocationsLayoutViewModel's KeyModule map key, matching the
 * BindsModule string.
 */
package com.gallavo.app.presentation.locations;

public final class LocationsLayoutViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // References the key type so it is kept alongside its class name.
  static LocationsLayoutViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.locations.LocationsLayoutViewModel";
}
