/*
 * Builds NotifySimViewModel instances for Dagger from an Android Context, an ItemRepository and an
 * AlertStore, each taken from a provider handed to create(). The private constructor leaves
 * create() as the only way to get a factory. newInstance builds a view model straight from the
 * three values.
 */
package com.gallavo.app.presentation.settings;

import android.content.Context;

import com.gallavo.app.data.alerts.AlertStore;
import com.gallavo.app.data.repository.ItemRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotifySimViewModel_Factory implements Factory<NotifySimViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ItemRepository> repoProvider;

  private final Provider<AlertStore> alertsProvider;

  private NotifySimViewModel_Factory(Provider<Context> contextProvider,
      Provider<ItemRepository> repoProvider, Provider<AlertStore> alertsProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
    this.alertsProvider = alertsProvider;
  }

  @Override
  public NotifySimViewModel get() {
    // Each call asks all three providers again and passes context, repository and alert store in
    // the constructor's order, so every call returns a new view model.
    return newInstance(contextProvider.get(), repoProvider.get(), alertsProvider.get());
  }

  public static NotifySimViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ItemRepository> repoProvider, Provider<AlertStore> alertsProvider) {
    return new NotifySimViewModel_Factory(contextProvider, repoProvider, alertsProvider);
  }

  public static NotifySimViewModel newInstance(Context context, ItemRepository repo,
      AlertStore alerts) {
    return new NotifySimViewModel(context, repo, alerts);
  }
}
