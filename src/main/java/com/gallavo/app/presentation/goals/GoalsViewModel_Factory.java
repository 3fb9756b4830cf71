/*
 * Builds GoalsViewModel from three providers. create stores them, and get resolves planning,
 * profiles and supply in that order and passes the results to newInstance, which calls the
 * GoalsViewModel constructor.
 */
package com.gallavo.app.presentation.goals;

import com.gallavo.app.data.repository.PlanningRepository;
import com.gallavo.app.data.repository.SupplyRepository;
import com.gallavo.app.data.settings.ProfileStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GoalsViewModel_Factory implements Factory<GoalsViewModel> {
  private final Provider<PlanningRepository> planProvider;

  private final Provider<ProfileStore> profilesProvider;

  private final Provider<SupplyRepository> supplyProvider;

  private GoalsViewModel_Factory(Provider<PlanningRepository> planProvider,
      Provider<ProfileStore> profilesProvider, Provider<SupplyRepository> supplyProvider) {
    this.planProvider = planProvider;
    this.profilesProvider = profilesProvider;
    this.supplyProvider = supplyProvider;
  }

  @Override
  public GoalsViewModel get() {
    // Produces a new GoalsViewModel on every call; if a provider throws, the providers after it
    // are not asked.
    return newInstance(planProvider.get(), profilesProvider.get(), supplyProvider.get());
  }

  public static GoalsViewModel_Factory create(Provider<PlanningRepository> planProvider,
      Provider<ProfileStore> profilesProvider, Provider<SupplyRepository> supplyProvider) {
    return new GoalsViewModel_Factory(planProvider, profilesProvider, supplyProvider);
  }

  /**
   * Arguments reach the constructor in the same order; the three types differ, so a swap would not
   * compile.
   */
  public static GoalsViewModel newInstance(PlanningRepository plan, ProfileStore profiles,
      SupplyRepository supply) {
    return new GoalsViewModel(plan, profiles, supply);
  }
}
