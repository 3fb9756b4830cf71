/*
 * Dagger Factory for the GallavoDatabase that DatabaseModule provides. get() reads the application
 * Context and the KeystoreVault from their providers and hands them to provideDatabase, which
 * calls the module.
 */
package com.gallavo.app.di;

import android.content.Context;

import com.gallavo.app.data.database.GallavoDatabase;
import com.gallavo.app.data.security.KeystoreVault;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideDatabaseFactory implements Factory<GallavoDatabase> {
  private final Provider<Context> contextProvider;

  private final Provider<KeystoreVault> vaultProvider;

  private DatabaseModule_ProvideDatabaseFactory(Provider<Context> contextProvider,
      Provider<KeystoreVault> vaultProvider) {
    this.contextProvider = contextProvider;
    this.vaultProvider = vaultProvider;
  }

  @Override
  public GallavoDatabase get() {
    return provideDatabase(contextProvider.get(), vaultProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseFactory create(Provider<Context> contextProvider,
      Provider<KeystoreVault> vaultProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(contextProvider, vaultProvider);
  }

  public static GallavoDatabase provideDatabase(Context context, KeystoreVault vault) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase(context, vault));
  }
}
