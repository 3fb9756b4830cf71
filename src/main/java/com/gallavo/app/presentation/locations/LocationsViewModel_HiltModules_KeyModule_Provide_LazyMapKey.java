/*
 * Holds the class-name string for LocationsViewModel's KeyModule map key, which equals the
 * BindsModule key string.
 */
package com.gallavo.app.presentation.locations;

public final class LocationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // References the key type so it is kept alongside its class name.
  static LocationsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.locations.LocationsViewModel";
}
