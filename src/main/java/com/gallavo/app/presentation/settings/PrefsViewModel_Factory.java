/*
 * Builds PrefsViewModel for Dagger. create keeps one provider for each constructor dependency, and
 * each get() reads a current value from every provider and hands them to newInstance, which calls
 * the constructor. Nothing is cached here, so every get() yields a new view model, and any reuse
 * depends on whoever calls get().
 */
package com.gallavo.app.presentation.settings;

import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.security.AppLock;
import com.gallavo.app.data.settings.DisplaySettingsStore;
import com.gallavo.app.data.settings.ProfileStore;
import com.gallavo.app.data.stats.UsageStatsRecorder;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PrefsViewModel_Factory implements Factory<PrefsViewModel> {
  private final Provider<ProfileStore> profilesProvider;

  private final Provider<DisplaySettingsStore> displayProvider;

  private final Provider<AppLock> lockProvider;

  private final Provider<ItemRepository> repoProvider;

  private final Provider<UsageStatsRecorder> statsProvider;

  /**
   * Private, so instances come only from create.
   */
  private PrefsViewModel_Factory(Provider<ProfileStore> profilesProvider,
      Provider<DisplaySettingsStore> displayProvider, Provider<AppLock> lockProvider,
      Provider<ItemRepository> repoProvider, Provider<UsageStatsRecorder> statsProvider) {
    this.profilesProvider = profilesProvider;
    this.displayProvider = displayProvider;
    this.lockProvider = lockProvider;
    this.repoProvider = repoProvider;
    this.statsProvider = statsProvider;
  }

  @Override
  public PrefsViewModel get() {
    // Providers are read in constructor parameter order. An exception from any of them propagates
    // and no view model is built.
    return newInstance(profilesProvider.get(), displayProvider.get(), lockProvider.get(), repoProvider.get(), statsProvider.get());
  }

  public static PrefsViewModel_Factory create(Provider<ProfileStore> profilesProvider,
      Provider<DisplaySettingsStore> displayProvider, Provider<AppLock> lockProvider,
      Provider<ItemRepository> repoProvider, Provider<UsageStatsRecorder> statsProvider) {
    return new PrefsViewModel_Factory(profilesProvider, displayProvider, lockProvider, repoProvider, statsProvider);
  }

  /**
   * Builds the view model directly for a caller that already holds all five dependencies, with no
   * providers involved.
   */
  public static PrefsViewModel newInstance(ProfileStore profiles, DisplaySettingsStore display,
      AppLock lock, ItemRepository repo, UsageStatsRecorder stats) {
    return new PrefsViewModel(profiles, display, lock, repo, stats);
  }
}
