/*
 * Supplies ActivityLogViewModel objects to Dagger. The factory holds a Provider of ItemRepository,
 * and each get() reads that provider and passes the repository to newInstance.
 */
package com.gallavo.app.presentation.activity;

import com.gallavo.app.data.repository.ItemRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ActivityLogViewModel_Factory implements Factory<ActivityLogViewModel> {
  private final Provider<ItemRepository> repoProvider;

  private ActivityLogViewModel_Factory(Provider<ItemRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ActivityLogViewModel get() {
    // The repository is fetched on every call rather than at construction, so the provider decides
    // whether calls share one repository.
    return newInstance(repoProvider.get());
  }

  public static ActivityLogViewModel_Factory create(Provider<ItemRepository> repoProvider) {
    return new ActivityLogViewModel_Factory(repoProvider);
  }

  /**
   * Takes a ready repository and needs no provider.
   */
  public static ActivityLogViewModel newInstance(ItemRepository repo) {
    return new ActivityLogViewModel(repo);
  }
}
