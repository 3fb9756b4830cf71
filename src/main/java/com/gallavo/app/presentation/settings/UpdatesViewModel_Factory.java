/*
 * Builds UpdatesViewModel from its single UpdateRepository. create keeps the provider, and each
 * get() resolves it and calls the constructor through newInstance, so every call returns a new
 * view model.
 */
package com.gallavo.app.presentation.settings;

import com.gallavo.app.data.update.UpdateRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UpdatesViewModel_Factory implements Factory<UpdatesViewModel> {
  private final Provider<UpdateRepository> repoProvider;

  private UpdatesViewModel_Factory(Provider<UpdateRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public UpdatesViewModel get() {
    // The repository is fetched on every call, so whether instances share one depends on the
    // provider's binding.
    return newInstance(repoProvider.get());
  }

  public static UpdatesViewModel_Factory create(Provider<UpdateRepository> repoProvider) {
    return new UpdatesViewModel_Factory(repoProvider);
  }

  public static UpdatesViewModel newInstance(UpdateRepository repo) {
    return new UpdatesViewModel(repo);
  }
}
