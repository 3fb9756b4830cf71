/*
 * Builds ExporterViewModel instances for Dagger from seven dependency providers. create stores the
 * providers once, and each get asks every provider for a value and hands the results to
 * newInstance, which calls the ExporterViewModel constructor. Code that already holds the objects
 * can call newInstance directly and bypass the providers.
 */
package com.gallavo.app.presentation.export;

import android.content.Context;

import com.gallavo.app.data.export.ExportPresetStore;
import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;
import com.gallavo.app.data.settings.DisplaySettingsStore;
import com.gallavo.app.data.settings.ProfileStore;
import com.gallavo.app.data.stats.UsageStatsRecorder;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ExporterViewModel_Factory implements Factory<ExporterViewModel> {
  /**
   * The fields hold providers rather than values, so nothing is resolved until get runs and
   * building the factory touches no Context or repository.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ItemRepository> repoProvider;

  private final Provider<LocationRepository> locationsProvider;

  private final Provider<ExportPresetStore> presetStoreProvider;

  private final Provider<DisplaySettingsStore> displayProvider;

  private final Provider<ProfileStore> profilesProvider;

  private final Provider<UsageStatsRecorder> statsProvider;

  /**
   * Private, so instances only come from create; every field is final and set exactly once here.
   */
  private ExporterViewModel_Factory(Provider<Context> contextProvider,
      Provider<ItemRepository> repoProvider, Provider<LocationRepository> locationsProvider,
      Provider<ExportPresetStore> presetStoreProvider,
      Provider<DisplaySettingsStore> displayProvider, Provider<ProfileStore> profilesProvider,
      Provider<UsageStatsRecorder> statsProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
    this.locationsProvider = locationsProvider;
    this.presetStoreProvider = presetStoreProvider;
    this.displayProvider = displayProvider;
    this.profilesProvider = profilesProvider;
    this.statsProvider = statsProvider;
  }

  @Override
  public ExporterViewModel get() {
    // Java evaluates arguments left to right, so the providers are asked in field order, context
    // first and stats last. If one throws, the later ones are never called and no view model is
    // built. A new ExporterViewModel results from every call.
    return newInstance(contextProvider.get(), repoProvider.get(), locationsProvider.get(), presetStoreProvider.get(), displayProvider.get(), profilesProvider.get(), statsProvider.get());
  }

  public static ExporterViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ItemRepository> repoProvider, Provider<LocationRepository> locationsProvider,
      Provider<ExportPresetStore> presetStoreProvider,
      Provider<DisplaySettingsStore> displayProvider, Provider<ProfileStore> profilesProvider,
      Provider<UsageStatsRecorder> statsProvider) {
    return new ExporterViewModel_Factory(contextProvider, repoProvider, locationsProvider, presetStoreProvider, displayProvider, profilesProvider, statsProvider);
  }

  /**
   * Parameters map one to one onto the ExporterViewModel constructor; all seven types differ, so a
   * reordering would fail to compile rather than silently swap values.
   */
  public static ExporterViewModel newInstance(Context context, ItemRepository repo,
      LocationRepository locations, ExportPresetStore presetStore, DisplaySettingsStore display,
      ProfileStore profiles, UsageStatsRecorder stats) {
    return new ExporterViewModel(context, repo, locations, presetStore, display, profiles, stats);
  }
}
