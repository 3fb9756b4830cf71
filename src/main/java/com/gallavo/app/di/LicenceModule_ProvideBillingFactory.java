/*
 * Dagger Factory for the BillingGateway that LicenceModule provides. get() reads the application
 * Context from its provider and hands it to provideBilling, which calls the module.
 */
package com.gallavo.app.di;

import android.content.Context;

import com.gallavo.app.data.licence.BillingGateway;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LicenceModule_ProvideBillingFactory implements Factory<BillingGateway> {
  private final Provider<Context> contextProvider;

  private LicenceModule_ProvideBillingFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BillingGateway get() {
    return provideBilling(contextProvider.get());
  }

  public static LicenceModule_ProvideBillingFactory create(Provider<Context> contextProvider) {
    return new LicenceModule_ProvideBillingFactory(contextProvider);
  }

  public static BillingGateway provideBilling(Context context) {
    return Preconditions.checkNotNullFromProvides(LicenceModule.INSTANCE.provideBilling(context));
  }
}
