/*
 * Wraps KeyModule.provide() as a Dagger factory, with get() boxing the true it returns. Because
 * the factory is stateless, create() always hands back one shared instance, built on first use
 * through InstanceHolder.
 */
package com.gallavo.app.presentation.settings;

import dagger.internal.Factory;

/**
 * @see AccessibilityViewModel_HiltModules.KeyModule#provide()
 */
public final class AccessibilityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AccessibilityViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AccessibilityViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AccessibilityViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccessibilityViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
