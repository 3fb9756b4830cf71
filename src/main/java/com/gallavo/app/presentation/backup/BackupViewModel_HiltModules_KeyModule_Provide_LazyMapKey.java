/*
 * String key for the marker map entry; it must equal BackupViewModel's fully qualified name.
 */
package com.gallavo.app.presentation.backup;

public final class BackupViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static BackupViewModel keepFieldType;

  public static String lazyClassKeyName = "com.gallavo.app.presentation.backup.BackupViewModel";
}
