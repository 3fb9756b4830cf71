/*
 * Builds DashViewModel instances for Dagger from six providers: item, supply, preparedness and
 * module repositories, plus profile and display settings stores. create stores the providers. Each
 * get call pulls one value from each provider and hands them to newInstance, which calls the
 * constructor in the same argument order.
 */
package com.gallavo.app.presentation.dash;

import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.ModuleRepository;
import com.gallavo.app.data.repository.PreparednessRepository;
import com.gallavo.app.data.repository.SupplyRepository;
import com.gallavo.app.data.settings.DisplaySettingsStore;
import com.gallavo.app.data.settings.ProfileStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DashViewModel_Factory implements Factory<DashViewModel> {
  private final Provider<ItemRepository> itemsProvider;

  private final Provider<ProfileStore> profilesProvider;

  private final Provider<SupplyRepository> supplyProvider;

  private final Provider<PreparednessRepository> preparedProvider;

  private final Provider<DisplaySettingsStore> displayProvider;

  private final Provider<ModuleRepository> moduleRepoProvider;

  /**
   * Private, so factories come only from create.
   */
  private DashViewModel_Factory(Provider<ItemRepository> itemsProvider,
      Provider<ProfileStore> profilesProvider, Provider<SupplyRepository> supplyProvider,
      Provider<PreparednessRepository> preparedProvider,
      Provider<DisplaySettingsStore> displayProvider,
      Provider<ModuleRepository> moduleRepoProvider) {
    this.itemsProvider = itemsProvider;
    this.profilesProvider = profilesProvider;
    this.supplyProvider = supplyProvider;
    this.preparedProvider = preparedProvider;
    this.displayProvider = displayProvider;
    this.moduleRepoProvider = moduleRepoProvider;
  }

  @Override
  public DashViewModel get() {
    // All six providers are read on every call, in the order the constructor expects: items,
    // profiles, supply, prepared, display, moduleRepo. Any change to DashViewModel's constructor
    // parameters must be matched here and in newInstance.
    return newInstance(itemsProvider.get(), profilesProvider.get(), supplyProvider.get(), preparedProvider.get(), displayProvider.get(), moduleRepoProvider.get());
  }

  /**
   * Takes the providers in the same order as newInstance's parameters. Swapping two providers of
   * the same type would compile but pass values to the wrong parameters.
   */
  public static DashViewModel_Factory create(Provider<ItemRepository> itemsProvider,
      Provider<ProfileStore> profilesProvider, Provider<SupplyRepository> supplyProvider,
      Provider<PreparednessRepository> preparedProvider,
      Provider<DisplaySettingsStore> displayProvider,
      Provider<ModuleRepository> moduleRepoProvider) {
    return new DashViewModel_Factory(itemsProvider, profilesProvider, supplyProvider, preparedProvider, displayProvider, moduleRepoProvider);
  }

  /**
   * Builds a DashViewModel directly from six dependencies a caller already holds, without using
   * the providers.
   */
  public static DashViewModel newInstance(ItemRepository items, ProfileStore profiles,
      SupplyRepository supply, PreparednessRepository prepared, DisplaySettingsStore display,
      ModuleRepository moduleRepo) {
    return new DashViewModel(items, profiles, supply, prepared, display, moduleRepo);
  }
}
