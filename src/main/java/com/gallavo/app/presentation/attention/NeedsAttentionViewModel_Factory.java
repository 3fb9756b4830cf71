/*
 * Builds NeedsAttentionViewModel instances for dependency injection from five providers: item,
 * location and planning repositories, the display settings store and the recall repository. create
 * stores the providers, and get reads one value from each and hands them to newInstance, which
 * calls the constructor.
 */
package com.gallavo.app.presentation.attention;

import com.gallavo.app.data.recalls.RecallRepository;
import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;
import com.gallavo.app.data.repository.PlanningRepository;
import com.gallavo.app.data.settings.DisplaySettingsStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NeedsAttentionViewModel_Factory implements Factory<NeedsAttentionViewModel> {
  private final Provider<ItemRepository> repoProvider;

  private final Provider<LocationRepository> locationsProvider;

  private final Provider<PlanningRepository> planProvider;

  private final Provider<DisplaySettingsStore> displayProvider;

  private final Provider<RecallRepository> recallsProvider;

  /**
   * Private, so instances come only through create.
   */
  private NeedsAttentionViewModel_Factory(Provider<ItemRepository> repoProvider,
      Provider<LocationRepository> locationsProvider, Provider<PlanningRepository> planProvider,
      Provider<DisplaySettingsStore> displayProvider,
      Provider<RecallRepository> recallsProvider) {
    this.repoProvider = repoProvider;
    this.locationsProvider = locationsProvider;
    this.planProvider = planProvider;
    this.displayProvider = displayProvider;
    this.recallsProvider = recallsProvider;
  }

  @Override
  public NeedsAttentionViewModel get() {
    // Each call asks every provider again and builds a new view model. Arguments follow the
    // constructor's order: item, locations, plan, display, recalls. A new constructor dependency
    // needs a provider field, a create parameter and an argument here.
    return newInstance(repoProvider.get(), locationsProvider.get(), planProvider.get(), displayProvider.get(), recallsProvider.get());
  }

  public static NeedsAttentionViewModel_Factory create(Provider<ItemRepository> repoProvider,
      Provider<LocationRepository> locationsProvider, Provider<PlanningRepository> planProvider,
      Provider<DisplaySettingsStore> displayProvider,
      Provider<RecallRepository> recallsProvider) {
    return new NeedsAttentionViewModel_Factory(repoProvider, locationsProvider, planProvider, displayProvider, recallsProvider);
  }

  public static NeedsAttentionViewModel newInstance(ItemRepository repo,
      LocationRepository locations, PlanningRepository plan, DisplaySettingsStore display,
      RecallRepository recalls) {
    return new NeedsAttentionViewModel(repo, locations, plan, display, recalls);
  }
}
