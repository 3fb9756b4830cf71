/*
 * Fills seven fields of a MainActivity instance from Dagger providers. create builds an injector
 * holding one provider per field, and injectMembers then resolves PhotoStore, AppLock and
 * LicenceRepository at once. It wraps the database, item repository, backup repository and stats
 * recorder in caching Lazy handles instead. Each static inject method does a single field
 * assignment and can also be called on its own.
 */
package com.gallavo.app;

import com.gallavo.app.data.backup.BackupRepository;
import com.gallavo.app.data.database.GallavoDatabase;
import com.gallavo.app.data.licence.LicenceRepository;
import com.gallavo.app.data.photos.PhotoStore;
import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.security.AppLock;
import com.gallavo.app.data.stats.UsageStatsRecorder;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Providers are stored rather than values, so each injectMembers call resolves its own
   * instances; whether they are shared depends on the scope of each binding.
   */
  private final Provider<PhotoStore> photoStoreProvider;

  private final Provider<GallavoDatabase> databaseProvider;

  private final Provider<ItemRepository> repoLazyProvider;

  private final Provider<BackupRepository> backupsProvider;

  private final Provider<AppLock> appLockProvider;

  private final Provider<LicenceRepository> licenceProvider;

  private final Provider<UsageStatsRecorder> statsLazyProvider;

  /**
   * Private so instances come only through create; each argument lands in the field of the same
   * name.
   */
  private MainActivity_MembersInjector(Provider<PhotoStore> photoStoreProvider,
      Provider<GallavoDatabase> databaseProvider, Provider<ItemRepository> repoLazyProvider,
      Provider<BackupRepository> backupsProvider, Provider<AppLock> appLockProvider,
      Provider<LicenceRepository> licenceProvider,
      Provider<UsageStatsRecorder> statsLazyProvider) {
    this.photoStoreProvider = photoStoreProvider;
    this.databaseProvider = databaseProvider;
    this.repoLazyProvider = repoLazyProvider;
    this.backupsProvider = backupsProvider;
    this.appLockProvider = appLockProvider;
    this.licenceProvider = licenceProvider;
    this.statsLazyProvider = statsLazyProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Resolved at injection time, so an exception from this get stops the method before any later
    // field is assigned.
    injectPhotoStore(instance, photoStoreProvider.get());
    // DoubleCheck.lazy defers the provider until the first Lazy.get and then returns that same
    // instance on every later call. Building the database object therefore waits until
    // MainActivity first asks for it.
    injectDatabase(instance, DoubleCheck.lazy(databaseProvider));
    injectRepoLazy(instance, DoubleCheck.lazy(repoLazyProvider));
    injectBackups(instance, DoubleCheck.lazy(backupsProvider));
    injectAppLock(instance, appLockProvider.get());
    injectLicence(instance, licenceProvider.get());
    injectStatsLazy(instance, DoubleCheck.lazy(statsLazyProvider));
  }

  /**
   * Argument order must match the private constructor's, since the values are passed through
   * positionally.
   */
  public static MembersInjector<MainActivity> create(
      Provider<PhotoStore> photoStoreProvider, Provider<GallavoDatabase> databaseProvider,
      Provider<ItemRepository> repoLazyProvider, Provider<BackupRepository> backupsProvider,
      Provider<AppLock> appLockProvider, Provider<LicenceRepository> licenceProvider,
      Provider<UsageStatsRecorder> statsLazyProvider) {
    return new MainActivity_MembersInjector(photoStoreProvider, databaseProvider, repoLazyProvider, backupsProvider, appLockProvider, licenceProvider, statsLazyProvider);
  }

  public static void injectPhotoStore(MainActivity instance, PhotoStore photoStore) {
    // Written directly from this same-package class, so MainActivity's injected fields cannot be
    // private.
    instance.photoStore = photoStore;
  }

  public static void injectDatabase(MainActivity instance, Lazy<GallavoDatabase> database) {
    instance.database = database;
  }

  public static void injectRepoLazy(MainActivity instance, Lazy<ItemRepository> repoLazy) {
    instance.repoLazy = repoLazy;
  }

  public static void injectBackups(MainActivity instance, Lazy<BackupRepository> backups) {
    instance.backups = backups;
  }

  public static void injectAppLock(MainActivity instance, AppLock appLock) {
    instance.appLock = appLock;
  }

  public static void injectLicence(MainActivity instance, LicenceRepository licence) {
    instance.licence = licence;
  }

  public static void injectStatsLazy(MainActivity instance, Lazy<UsageStatsRecorder> statsLazy) {
    instance.statsLazy = statsLazy;
  }
}
