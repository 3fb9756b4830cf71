/*
 * Builds NotificationsViewModel instances for Dagger from an AlertStore supplied by the provider
 * given to create(). get() fetches the store again on every call and passes it to newInstance,
 * which constructs the view model and can also be called directly.
 */
package com.gallavo.app.presentation.settings;

import com.gallavo.app.data.alerts.AlertStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotificationsViewModel_Factory implements Factory<NotificationsViewModel> {
  private final Provider<AlertStore> storeProvider;

  private NotificationsViewModel_Factory(Provider<AlertStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public NotificationsViewModel get() {
    return newInstance(storeProvider.get());
  }

  public static NotificationsViewModel_Factory create(Provider<AlertStore> storeProvider) {
    return new NotificationsViewModel_Factory(storeProvider);
  }

  public static NotificationsViewModel newInstance(AlertStore store) {
    return new NotificationsViewModel(store);
  }
}
