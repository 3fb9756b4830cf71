/*
 * String key for the bound map entry; it must equal BackupViewModel's fully qualified name.
 */
package com.gallavo.app.presentation.backup;

public final class BackupViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static BackupViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.backup.BackupViewModel";
}
