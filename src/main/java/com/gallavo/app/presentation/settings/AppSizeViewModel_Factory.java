/*
 * Builds AppSizeViewModel instances for Dagger from an Android Context taken from the provider
 * given to create(). Each get() fetches the context again and returns a new view model, and
 * newInstance builds one straight from a context.
 */
package com.gallavo.app.presentation.settings;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppSizeViewModel_Factory implements Factory<AppSizeViewModel> {
  private final Provider<Context> contextProvider;

  private AppSizeViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppSizeViewModel get() {
    return newInstance(contextProvider.get());
  }

  public static AppSizeViewModel_Factory create(Provider<Context> contextProvider) {
    return new AppSizeViewModel_Factory(contextProvider);
  }

  public static AppSizeViewModel newInstance(Context context) {
    return new AppSizeViewModel(context);
  }
}
