/*
 * Adapts KeyModule.provide to Dagger's Factory<Boolean>. get boxes the true value, and create
 * always returns the same stateless instance.
 */
package com.gallavo.app.presentation.locations;

import dagger.internal.Factory;

public final class LayoutEditorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LayoutEditorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LayoutEditorViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the JVM creates INSTANCE once, on the first create call, and does so
   * thread-safely.
   */
  private static final class InstanceHolder {
    static final LayoutEditorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LayoutEditorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
