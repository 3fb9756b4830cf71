/*
 * Dagger Factory for the KeystoreVault that DatabaseModule provides. get() reads the application
 * Context from its provider and hands it to provideVault, which calls the module.
 */
package com.gallavo.app.di;

import android.content.Context;

import com.gallavo.app.data.security.KeystoreVault;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideVaultFactory implements Factory<KeystoreVault> {
  private final Provider<Context> contextProvider;

  private DatabaseModule_ProvideVaultFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KeystoreVault get() {
    return provideVault(contextProvider.get());
  }

  public static DatabaseModule_ProvideVaultFactory create(Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideVaultFactory(contextProvider);
  }

  public static KeystoreVault provideVault(Context context) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideVault(context));
  }
}
