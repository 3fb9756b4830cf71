/*
 * Fills seven fields of a GallavoApplication instance from Dagger providers. create builds an
 * injector holding one provider per field, and injectMembers then resolves ProfileStore and
 * UpdateRepository at once, which the application reads as soon as it starts. It wraps the
 * database, backup repository, display settings, licence repository and recall repository in
 * caching Lazy handles instead. Each static inject method does a single field assignment and can
 * also be called on its own.
 */
package com.gallavo.app;

import com.gallavo.app.data.backup.BackupRepository;
import com.gallavo.app.data.database.GallavoDatabase;
import com.gallavo.app.data.licence.LicenceRepository;
import com.gallavo.app.data.recalls.RecallRepository;
import com.gallavo.app.data.settings.DisplaySettingsStore;
import com.gallavo.app.data.settings.ProfileStore;
import com.gallavo.app.data.update.UpdateRepository;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class GallavoApplication_MembersInjector implements MembersInjector<GallavoApplication> {
  private final Provider<GallavoDatabase> databaseProvider;

  private final Provider<BackupRepository> backupsProvider;

  private final Provider<DisplaySettingsStore> displayProvider;

  private final Provider<ProfileStore> profilesProvider;

  private final Provider<LicenceRepository> licenceProvider;

  private final Provider<RecallRepository> recallsProvider;

  private final Provider<UpdateRepository> updatesProvider;

  private GallavoApplication_MembersInjector(Provider<GallavoDatabase> databaseProvider,
      Provider<BackupRepository> backupsProvider, Provider<DisplaySettingsStore> displayProvider,
      Provider<ProfileStore> profilesProvider, Provider<LicenceRepository> licenceProvider,
      Provider<RecallRepository> recallsProvider, Provider<UpdateRepository> updatesProvider) {
    this.databaseProvider = databaseProvider;
    this.backupsProvider = backupsProvider;
    this.displayProvider = displayProvider;
    this.profilesProvider = profilesProvider;
    this.licenceProvider = licenceProvider;
    this.recallsProvider = recallsProvider;
    this.updatesProvider = updatesProvider;
  }

  @Override
  public void injectMembers(GallavoApplication instance) {
    injectDatabase(instance, DoubleCheck.lazy(databaseProvider));
    injectBackups(instance, DoubleCheck.lazy(backupsProvider));
    injectDisplay(instance, DoubleCheck.lazy(displayProvider));
    injectProfiles(instance, profilesProvider.get());
    injectLicence(instance, DoubleCheck.lazy(licenceProvider));
    injectRecalls(instance, DoubleCheck.lazy(recallsProvider));
    injectUpdates(instance, updatesProvider.get());
  }

  public static MembersInjector<GallavoApplication> create(
      Provider<GallavoDatabase> databaseProvider, Provider<BackupRepository> backupsProvider,
      Provider<DisplaySettingsStore> displayProvider, Provider<ProfileStore> profilesProvider,
      Provider<LicenceRepository> licenceProvider, Provider<RecallRepository> recallsProvider,
      Provider<UpdateRepository> updatesProvider) {
    return new GallavoApplication_MembersInjector(databaseProvider, backupsProvider, displayProvider, profilesProvider, licenceProvider, recallsProvider, updatesProvider);
  }

  public static void injectDatabase(GallavoApplication instance, Lazy<GallavoDatabase> database) {
    instance.database = database;
  }

  public static void injectBackups(GallavoApplication instance, Lazy<BackupRepository> backups) {
    instance.backups = backups;
  }

  public static void injectDisplay(GallavoApplication instance,
      Lazy<DisplaySettingsStore> display) {
    instance.display = display;
  }

  public static void injectProfiles(GallavoApplication instance, ProfileStore profiles) {
    instance.profiles = profiles;
  }

  public static void injectLicence(GallavoApplication instance, Lazy<LicenceRepository> licence) {
    instance.licence = licence;
  }

  public static void injectRecalls(GallavoApplication instance, Lazy<RecallRepository> recalls) {
    instance.recalls = recalls;
  }

  public static void injectUpdates(GallavoApplication instance, UpdateRepository updates) {
    instance.updates = updates;
  }
}
