package com.gallavo.app.presentation.dash;

public final class DashViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.gallavo.app.presentation.dash.DashViewModel";

  static DashViewModel keepFieldType;
}
