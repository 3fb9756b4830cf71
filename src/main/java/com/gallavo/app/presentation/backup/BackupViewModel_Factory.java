/*
 * Builds BackupViewModel instances for dependency injection from a backup repository provider and
 * a Context provider: get reads both and passes them to newInstance, which calls the constructor.
 */
package com.gallavo.app.presentation.backup;

import android.content.Context;

import com.gallavo.app.data.backup.BackupRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BackupViewModel_Factory implements Factory<BackupViewModel> {
  private final Provider<BackupRepository> repoProvider;

  private final Provider<Context> appProvider;

  private BackupViewModel_Factory(Provider<BackupRepository> repoProvider,
      Provider<Context> appProvider) {
    this.repoProvider = repoProvider;
    this.appProvider = appProvider;
  }

  @Override
  public BackupViewModel get() {
    // A new view model is built on every call, and the Context is whatever the Context provider is
    // bound to.
    return newInstance(repoProvider.get(), appProvider.get());
  }

  public static BackupViewModel_Factory create(Provider<BackupRepository> repoProvider,
      Provider<Context> appProvider) {
    return new BackupViewModel_Factory(repoProvider, appProvider);
  }

  public static BackupViewModel newInstance(BackupRepository repo, Context app) {
    return new BackupViewModel(repo, app);
  }
}
