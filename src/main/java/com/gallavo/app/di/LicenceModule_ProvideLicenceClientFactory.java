/*
 * Dagger Factory for the LicenceClient that LicenceModule provides. get() reads the application
 * Context from its provider and hands it to provideLicenceClient, which calls the module.
 */
package com.gallavo.app.di;

import android.content.Context;

import com.gallavo.app.data.licence.LicenceClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LicenceModule_ProvideLicenceClientFactory implements Factory<LicenceClient> {
  private final Provider<Context> contextProvider;

  private LicenceModule_ProvideLicenceClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LicenceClient get() {
    return provideLicenceClient(contextProvider.get());
  }

  public static LicenceModule_ProvideLicenceClientFactory create(Provider<Context> contextProvider) {
    return new LicenceModule_ProvideLicenceClientFactory(contextProvider);
  }

  public static LicenceClient provideLicenceClient(Context context) {
    return Preconditions.checkNotNullFromProvides(LicenceModule.INSTANCE.provideLicenceClient(context));
  }
}
