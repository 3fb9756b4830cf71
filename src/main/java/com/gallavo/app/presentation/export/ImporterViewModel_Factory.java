/*
 * Builds ImporterViewModel instances for Dagger from ten dependency providers. create keeps the
 * providers, and get resolves each one and passes the results to newInstance, which calls the
 * ImporterViewModel constructor. Callers that already hold the objects can use newInstance and
 * skip the providers. The session provider yields ImportSession values, the same type that
 * ImportSession_Factory creates new on each call.
 */
package com.gallavo.app.presentation.export;

import android.content.Context;

import com.gallavo.app.data.backup.BackupRepository;
import com.gallavo.app.data.licence.LicenceRepository;
import com.gallavo.app.data.ocr.SpellingSource;
import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;
import com.gallavo.app.data.settings.ImportHistoryStore;
import com.gallavo.app.data.settings.ProfileStore;
import com.gallavo.app.data.stats.UsageStatsRecorder;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ImporterViewModel_Factory implements Factory<ImporterViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ItemRepository> repoProvider;

  private final Provider<LocationRepository> locationsProvider;

  private final Provider<ProfileStore> profilesProvider;

  private final Provider<UsageStatsRecorder> statsProvider;

  /**
   * Resolved on every get like the others, so if this provider creates a fresh ImportSession each
   * time, each view model receives its own session.
   */
  private final Provider<ImportSession> sessionProvider;

  private final Provider<BackupRepository> backupsProvider;

  private final Provider<ImportHistoryStore> historyStoreProvider;

  private final Provider<LicenceRepository> licenceProvider;

  /**
   * Supplies the SpellingSource passed as words, the last constructor argument.
   */
  private final Provider<SpellingSource> wordsProvider;

  /**
   * Only reachable through create; the ten providers are stored without being called, so building
   * the factory does no lookups.
   */
  private ImporterViewModel_Factory(Provider<Context> contextProvider,
      Provider<ItemRepository> repoProvider, Provider<LocationRepository> locationsProvider,
      Provider<ProfileStore> profilesProvider, Provider<UsageStatsRecorder> statsProvider,
      Provider<ImportSession> sessionProvider, Provider<BackupRepository> backupsProvider,
      Provider<ImportHistoryStore> historyStoreProvider,
      Provider<LicenceRepository> licenceProvider, Provider<SpellingSource> wordsProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
    this.locationsProvider = locationsProvider;
    this.profilesProvider = profilesProvider;
    this.statsProvider = statsProvider;
    this.sessionProvider = sessionProvider;
    this.backupsProvider = backupsProvider;
    this.historyStoreProvider = historyStoreProvider;
    this.licenceProvider = licenceProvider;
    this.wordsProvider = wordsProvider;
  }

  @Override
  public ImporterViewModel get() {
    // Arguments are evaluated left to right, so the providers run in parameter order, context
    // first and words last. An exception from any of them stops the rest, and no ImporterViewModel
    // is built. Every successful call yields a new view model.
    return newInstance(contextProvider.get(), repoProvider.get(), locationsProvider.get(), profilesProvider.get(), statsProvider.get(), sessionProvider.get(), backupsProvider.get(), historyStoreProvider.get(), licenceProvider.get(), wordsProvider.get());
  }

  /**
   * Forwards straight to the private constructor with no checks, so a null provider only surfaces
   * as an exception when get calls it.
   */
  public static ImporterViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ItemRepository> repoProvider, Provider<LocationRepository> locationsProvider,
      Provider<ProfileStore> profilesProvider, Provider<UsageStatsRecorder> statsProvider,
      Provider<ImportSession> sessionProvider, Provider<BackupRepository> backupsProvider,
      Provider<ImportHistoryStore> historyStoreProvider,
      Provider<LicenceRepository> licenceProvider, Provider<SpellingSource> wordsProvider) {
    return new ImporterViewModel_Factory(contextProvider, repoProvider, locationsProvider, profilesProvider, statsProvider, sessionProvider, backupsProvider, historyStoreProvider, licenceProvider, wordsProvider);
  }

  /**
   * Parameters mirror the ImporterViewModel constructor one to one; all ten types differ, so a
   * reordering would be a compile error rather than a silent swap.
   */
  public static ImporterViewModel newInstance(Context context, ItemRepository repo,
      LocationRepository locations, ProfileStore profiles, UsageStatsRecorder stats,
      ImportSession session, BackupRepository backups, ImportHistoryStore historyStore,
      LicenceRepository licence, SpellingSource words) {
    return new ImporterViewModel(context, repo, locations, profiles, stats, session, backups, historyStore, licence, words);
  }
}
