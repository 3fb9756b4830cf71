/*
 * Supplies ResumeEditViewModel objects to Dagger from an EditDraftStore and an ItemRepository.
 * Each get() reads both providers, the draft store first, and passes the two values to
 * newInstance.
 */
package com.gallavo.app.presentation.add;

import com.gallavo.app.data.repository.ItemRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ResumeEditViewModel_Factory implements Factory<ResumeEditViewModel> {
  /**
   * Yields the same EditDraftStore type that EditDraftStore_Factory builds.
   */
  private final Provider<EditDraftStore> storeProvider;

  private final Provider<ItemRepository> repoProvider;

  private ResumeEditViewModel_Factory(Provider<EditDraftStore> storeProvider,
      Provider<ItemRepository> repoProvider) {
    this.storeProvider = storeProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public ResumeEditViewModel get() {
    // The argument order must match the constructor. The two types differ, so a swap fails to
    // compile. Each call builds a new view model.
    return newInstance(storeProvider.get(), repoProvider.get());
  }

  public static ResumeEditViewModel_Factory create(Provider<EditDraftStore> storeProvider,
      Provider<ItemRepository> repoProvider) {
    return new ResumeEditViewModel_Factory(storeProvider, repoProvider);
  }

  /**
   * Takes ready values and needs no providers. It adds no checks before the constructor.
   */
  public static ResumeEditViewModel newInstance(EditDraftStore store, ItemRepository repo) {
    return new ResumeEditViewModel(store, repo);
  }
}
