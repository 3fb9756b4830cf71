/*
 * Builds HouseholdViewModel instances. It takes a HouseholdRepository and a ProfileStore from
 * their providers and passes both to the constructor.
 */
package com.gallavo.app.presentation.household;

import com.gallavo.app.data.repository.HouseholdRepository;
import com.gallavo.app.data.settings.ProfileStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HouseholdViewModel_Factory implements Factory<HouseholdViewModel> {
  private final Provider<HouseholdRepository> repoProvider;

  private final Provider<ProfileStore> profilesProvider;

  private HouseholdViewModel_Factory(Provider<HouseholdRepository> repoProvider,
      Provider<ProfileStore> profilesProvider) {
    this.repoProvider = repoProvider;
    this.profilesProvider = profilesProvider;
  }

  @Override
  public HouseholdViewModel get() {
    // Runs once per request, and each call fetches from both providers and constructs a new view
    // model, so nothing is cached here.
    return newInstance(repoProvider.get(), profilesProvider.get());
  }

  public static HouseholdViewModel_Factory create(Provider<HouseholdRepository> repoProvider,
      Provider<ProfileStore> profilesProvider) {
    return new HouseholdViewModel_Factory(repoProvider, profilesProvider);
  }

  /**
   * A static path that skips the providers, where callers supply the repository first and the
   * profile store second.
   */
  public static HouseholdViewModel newInstance(HouseholdRepository repo, ProfileStore profiles) {
    return new HouseholdViewModel(repo, profiles);
  }
}
