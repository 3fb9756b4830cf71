/*
 * Builds DailyDrillViewModel instances. It fetches a DrillRepository and a TestFeatures from their
 * providers and passes them to the constructor in that order.
 */
package com.gallavo.app.presentation.home;

import com.gallavo.app.data.repository.DrillRepository;
import com.gallavo.app.data.settings.TestFeatures;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DailyDrillViewModel_Factory implements Factory<DailyDrillViewModel> {
  private final Provider<DrillRepository> repoProvider;

  private final Provider<TestFeatures> testsProvider;

  /**
   * The constructor is private, so factories come only from create.
   */
  private DailyDrillViewModel_Factory(Provider<DrillRepository> repoProvider,
      Provider<TestFeatures> testsProvider) {
    this.repoProvider = repoProvider;
    this.testsProvider = testsProvider;
  }

  @Override
  public DailyDrillViewModel get() {
    // Both providers are queried on every call, and each call constructs a new view model.
    // newInstance can be called directly when both dependencies are already at hand.
    return newInstance(repoProvider.get(), testsProvider.get());
  }

  public static DailyDrillViewModel_Factory create(Provider<DrillRepository> repoProvider,
      Provider<TestFeatures> testsProvider) {
    return new DailyDrillViewModel_Factory(repoProvider, testsProvider);
  }

  public static DailyDrillViewModel newInstance(DrillRepository repo, TestFeatures tests) {
    return new DailyDrillViewModel(repo, tests);
  }
}
