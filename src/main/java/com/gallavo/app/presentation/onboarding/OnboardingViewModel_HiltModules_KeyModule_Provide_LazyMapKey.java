/*
 * Keeps the lazy class key of the key-module entry as a name string and as a typed field.
 */
package com.gallavo.app.presentation.onboarding;

public final class OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName =
      "com.gallavo.app.presentation.onboarding.OnboardingViewModel";

  static OnboardingViewModel keepFieldType;
}
