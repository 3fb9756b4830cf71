/*
 * Supplies KeyModule's true marker as a boxed Boolean through one shared factory instance.
 */
package com.gallavo.app.presentation.attention;

import dagger.internal.Factory;

public final class NeedsAttentionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NeedsAttentionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NeedsAttentionViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays building the single instance until create is first called, and class
   * initialization makes that thread-safe without locking.
   */
  private static final class InstanceHolder {
    static final NeedsAttentionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NeedsAttentionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
