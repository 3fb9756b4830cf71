/*
 * Builds LabelPrintViewModel objects for Dagger. Each get() call takes a LocationRepository from
 * the stored provider and passes it to newInstance, which calls the constructor. The private
 * constructor leaves create as the only way to obtain the factory.
 */
package com.gallavo.app.presentation.locations;

import com.gallavo.app.data.repository.LocationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LabelPrintViewModel_Factory implements Factory<LabelPrintViewModel> {
  private final Provider<LocationRepository> repoProvider;

  private LabelPrintViewModel_Factory(Provider<LocationRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public LabelPrintViewModel get() {
    // A fresh provider lookup happens on every call, so instance sharing follows the provider's
    // scope.
    return newInstance(repoProvider.get());
  }

  public static LabelPrintViewModel_Factory create(Provider<LocationRepository> repoProvider) {
    return new LabelPrintViewModel_Factory(repoProvider);
  }

  public static LabelPrintViewModel newInstance(LocationRepository repo) {
    return new LabelPrintViewModel(repo);
  }
}
