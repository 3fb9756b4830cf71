/*
 * Creates ImportSession objects through their no-argument constructor; the factory keeps no state,
 * so create always returns the single holder instance.
 */
package com.gallavo.app.presentation.export;

import dagger.internal.Factory;

public final class ImportSession_Factory implements Factory<ImportSession> {
  @Override
  public ImportSession get() {
    // No session is reused here: newInstance runs new on each get.
    return newInstance();
  }

  public static ImportSession_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ImportSession newInstance() {
    return new ImportSession();
  }

  private static final class InstanceHolder {
    static final ImportSession_Factory INSTANCE = new ImportSession_Factory();
  }
}
