/*
 * Builds SettingsViewModel from sixteen dependencies, among them a Context, repositories, the
 * database, several settings stores, the licence repository and sample data helpers. create stores
 * one provider for each, and get() resolves every one and passes the values to newInstance, which
 * calls the constructor. The factory keeps no view model, so each get() returns a fresh instance
 * wired to whatever the providers yield at that moment.
 */
package com.gallavo.app.presentation.settings;

import android.content.Context;

import com.gallavo.app.data.alerts.AlertStore;
import com.gallavo.app.data.barcode.ScanStore;
import com.gallavo.app.data.database.GallavoDatabase;
import com.gallavo.app.data.export.ExportPresetStore;
import com.gallavo.app.data.licence.LicenceRepository;
import com.gallavo.app.data.photos.PhotoStore;
import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;
import com.gallavo.app.data.sample.SampleLoader;
import com.gallavo.app.data.sample.SampleMode;
import com.gallavo.app.data.security.AppLock;
import com.gallavo.app.data.settings.DisplaySettingsStore;
import com.gallavo.app.data.settings.LocalStore;
import com.gallavo.app.data.settings.ProfileStore;
import com.gallavo.app.data.settings.TestFeatures;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * Sixteen provider fields follow, one per constructor parameter and in the same order. Adding a
   * dependency to the view model means adding a field here and a matching parameter to the
   * constructor, to create and to newInstance.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ItemRepository> repoProvider;

  private final Provider<LocationRepository> locationsProvider;

  private final Provider<GallavoDatabase> dbProvider;

  private final Provider<PhotoStore> photoStoreProvider;

  private final Provider<ProfileStore> profilesProvider;

  private final Provider<DisplaySettingsStore> displayProvider;

  private final Provider<AlertStore> alertsProvider;

  private final Provider<AppLock> lockProvider;

  private final Provider<ExportPresetStore> exportPresetsProvider;

  private final Provider<ScanStore> scanStoreProvider;

  private final Provider<LocalStore> localStoreProvider;

  private final Provider<LicenceRepository> licenceProvider;

  private final Provider<TestFeatures> testsProvider;

  private final Provider<SampleLoader> sampleLoaderProvider;

  private final Provider<SampleMode> sampleModeProvider;

  /**
   * Private, so instances come only from create.
   */
  private SettingsViewModel_Factory(Provider<Context> contextProvider,
      Provider<ItemRepository> repoProvider, Provider<LocationRepository> locationsProvider,
      Provider<GallavoDatabase> dbProvider, Provider<PhotoStore> photoStoreProvider,
      Provider<ProfileStore> profilesProvider, Provider<DisplaySettingsStore> displayProvider,
      Provider<AlertStore> alertsProvider, Provider<AppLock> lockProvider,
      Provider<ExportPresetStore> exportPresetsProvider, Provider<ScanStore> scanStoreProvider,
      Provider<LocalStore> localStoreProvider, Provider<LicenceRepository> licenceProvider,
      Provider<TestFeatures> testsProvider, Provider<SampleLoader> sampleLoaderProvider,
      Provider<SampleMode> sampleModeProvider) {
    // Providers are only stored here. Nothing is fetched until get() runs, so building the factory
    // creates none of the dependencies.
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
    this.locationsProvider = locationsProvider;
    this.dbProvider = dbProvider;
    this.photoStoreProvider = photoStoreProvider;
    this.profilesProvider = profilesProvider;
    this.displayProvider = displayProvider;
    this.alertsProvider = alertsProvider;
    this.lockProvider = lockProvider;
    this.exportPresetsProvider = exportPresetsProvider;
    this.scanStoreProvider = scanStoreProvider;
    this.localStoreProvider = localStoreProvider;
    this.licenceProvider = licenceProvider;
    this.testsProvider = testsProvider;
    this.sampleLoaderProvider = sampleLoaderProvider;
    this.sampleModeProvider = sampleModeProvider;
  }

  @Override
  public SettingsViewModel get() {
    // All sixteen providers are resolved on every call, in field order, whether or not the view
    // model uses each one. An exception from any provider propagates and no view model is created.
    return newInstance(contextProvider.get(), repoProvider.get(), locationsProvider.get(), dbProvider.get(), photoStoreProvider.get(), profilesProvider.get(), displayProvider.get(), alertsProvider.get(), lockProvider.get(), exportPresetsProvider.get(), scanStoreProvider.get(), localStoreProvider.get(), licenceProvider.get(), testsProvider.get(), sampleLoaderProvider.get(), sampleModeProvider.get());
  }

  /**
   * Static, so a Dagger component can wire the factory without an instance. Unlike the key
   * factories, it returns a new factory on every call, since each one holds its own providers.
   */
  public static SettingsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ItemRepository> repoProvider, Provider<LocationRepository> locationsProvider,
      Provider<GallavoDatabase> dbProvider, Provider<PhotoStore> photoStoreProvider,
      Provider<ProfileStore> profilesProvider, Provider<DisplaySettingsStore> displayProvider,
      Provider<AlertStore> alertsProvider, Provider<AppLock> lockProvider,
      Provider<ExportPresetStore> exportPresetsProvider, Provider<ScanStore> scanStoreProvider,
      Provider<LocalStore> localStoreProvider, Provider<LicenceRepository> licenceProvider,
      Provider<TestFeatures> testsProvider, Provider<SampleLoader> sampleLoaderProvider,
      Provider<SampleMode> sampleModeProvider) {
    return new SettingsViewModel_Factory(contextProvider, repoProvider, locationsProvider, dbProvider, photoStoreProvider, profilesProvider, displayProvider, alertsProvider, lockProvider, exportPresetsProvider, scanStoreProvider, localStoreProvider, licenceProvider, testsProvider, sampleLoaderProvider, sampleModeProvider);
  }

  /**
   * Builds the view model directly when the caller already holds all sixteen dependencies, with no
   * providers involved.
   */
  public static SettingsViewModel newInstance(Context context, ItemRepository repo,
      LocationRepository locations, GallavoDatabase db, PhotoStore photoStore,
      ProfileStore profiles, DisplaySettingsStore display, AlertStore alerts, AppLock lock,
      ExportPresetStore exportPresets, ScanStore scanStore, LocalStore localStore,
      LicenceRepository licence, TestFeatures tests, SampleLoader sampleLoader,
      SampleMode sampleMode) {
    // Arguments are passed by position. Because all sixteen types differ, a misordered call fails
    // to compile instead of wiring the wrong object.
    return new SettingsViewModel(context, repo, locations, db, photoStore, profiles, display, alerts, lock, exportPresets, scanStore, localStore, licence, tests, sampleLoader, sampleMode);
  }
}
