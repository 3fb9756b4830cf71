/*
 * Builds OnboardingViewModel for Dagger. create stores providers for ProfileStore,
 * DisplaySettingsStore and ItemRepository, and each get() reads one value from each provider and
 * passes them to newInstance, which invokes the constructor.
 */
package com.gallavo.app.presentation.onboarding;

import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.settings.DisplaySettingsStore;
import com.gallavo.app.data.settings.ProfileStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<ProfileStore> storeProvider;

  private final Provider<DisplaySettingsStore> displayProvider;

  private final Provider<ItemRepository> repoProvider;

  private OnboardingViewModel_Factory(Provider<ProfileStore> storeProvider,
      Provider<DisplaySettingsStore> displayProvider, Provider<ItemRepository> repoProvider) {
    this.storeProvider = storeProvider;
    this.displayProvider = displayProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // The provider values are fetched fresh on each call in the order store, display, repo, which
    // matches the constructor, so every get() returns a separate view model.
    return newInstance(storeProvider.get(), displayProvider.get(), repoProvider.get());
  }

  public static OnboardingViewModel_Factory create(Provider<ProfileStore> storeProvider,
      Provider<DisplaySettingsStore> displayProvider, Provider<ItemRepository> repoProvider) {
    return new OnboardingViewModel_Factory(storeProvider, displayProvider, repoProvider);
  }

  /**
   * Builds the view model straight from supplied values, without any providers; the arguments keep
   * the constructor's order.
   */
  public static OnboardingViewModel newInstance(ProfileStore store, DisplaySettingsStore display,
      ItemRepository repo) {
    return new OnboardingViewModel(store, display, repo);
  }
}
