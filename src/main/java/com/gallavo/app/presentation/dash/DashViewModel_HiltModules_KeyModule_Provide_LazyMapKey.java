package com.gallavo.app.presentation.dash;

public final class DashViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.dash.DashViewModel";

  static DashViewModel keepFieldType;
}
