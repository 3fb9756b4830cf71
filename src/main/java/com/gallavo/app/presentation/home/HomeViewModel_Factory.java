/*
 * Builds HomeViewModel instances from five dependencies: the item, preparedness and recall
 * repositories, plus the profile and display settings stores. The factory keeps one provider per
 * dependency, and get resolves all five at call time before handing them to newInstance.
 */
package com.gallavo.app.presentation.home;

import com.gallavo.app.data.recalls.RecallRepository;
import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.PreparednessRepository;
import com.gallavo.app.data.settings.DisplaySettingsStore;
import com.gallavo.app.data.settings.ProfileStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<ItemRepository> repoProvider;

  private final Provider<PreparednessRepository> preparedProvider;

  private final Provider<ProfileStore> profilesProvider;

  private final Provider<DisplaySettingsStore> displayProvider;

  private final Provider<RecallRepository> recallsProvider;

  /**
   * The constructor is private, so create is the only way to obtain a factory, and it stores the
   * five providers unchanged.
   */
  private HomeViewModel_Factory(Provider<ItemRepository> repoProvider,
      Provider<PreparednessRepository> preparedProvider, Provider<ProfileStore> profilesProvider,
      Provider<DisplaySettingsStore> displayProvider,
      Provider<RecallRepository> recallsProvider) {
    this.repoProvider = repoProvider;
    this.preparedProvider = preparedProvider;
    this.profilesProvider = profilesProvider;
    this.displayProvider = displayProvider;
    this.recallsProvider = recallsProvider;
  }

  @Override
  public HomeViewModel get() {
    // Providers are resolved left to right in the constructor's parameter order. A fresh
    // HomeViewModel is made on every call, even if the providers return shared objects.
    return newInstance(repoProvider.get(), preparedProvider.get(), profilesProvider.get(), displayProvider.get(), recallsProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<ItemRepository> repoProvider,
      Provider<PreparednessRepository> preparedProvider, Provider<ProfileStore> profilesProvider,
      Provider<DisplaySettingsStore> displayProvider,
      Provider<RecallRepository> recallsProvider) {
    return new HomeViewModel_Factory(repoProvider, preparedProvider, profilesProvider, displayProvider, recallsProvider);
  }

  /**
   * Works without providers, for example when all five dependencies are built by hand. The
   * arguments pass straight through in the same order.
   */
  public static HomeViewModel newInstance(ItemRepository repo, PreparednessRepository prepared,
      ProfileStore profiles, DisplaySettingsStore display, RecallRepository recalls) {
    return new HomeViewModel(repo, prepared, profiles, display, recalls);
  }
}
