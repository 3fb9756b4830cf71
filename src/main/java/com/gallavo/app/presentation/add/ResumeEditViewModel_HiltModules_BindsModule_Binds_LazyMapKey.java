/*
 * Holds the qualified name of ResumeEditViewModel as a string, for the lazy class key of
 * BindsModule.binds.
 */
package com.gallavo.app.presentation.add;

public final class ResumeEditViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never assigned in this class.
   */
  static ResumeEditViewModel keepFieldType;

  /**
   * LazyClassKey Qualified Name: com.gallavo.app.presentation.add.ResumeEditViewModel
   */
  public static String lazyClassKeyName = "com.gallavo.app.presentation.add.ResumeEditViewModel";
}
