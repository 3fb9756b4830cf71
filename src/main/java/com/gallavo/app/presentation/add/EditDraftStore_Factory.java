/*
 * Supplies EditDraftStore objects to Dagger from an Android Context. The Context is read from the
 * held provider at each get().
 */
package com.gallavo.app.presentation.add;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditDraftStore_Factory implements Factory<EditDraftStore> {
  private final Provider<Context> contextProvider;

  private EditDraftStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EditDraftStore get() {
    // Each call builds a new EditDraftStore, even when the provider returns the same Context.
    return newInstance(contextProvider.get());
  }

  public static EditDraftStore_Factory create(Provider<Context> contextProvider) {
    return new EditDraftStore_Factory(contextProvider);
  }

  /**
   * Builds directly from a given Context, without a provider.
   */
  public static EditDraftStore newInstance(Context context) {
    return new EditDraftStore(context);
  }
}
