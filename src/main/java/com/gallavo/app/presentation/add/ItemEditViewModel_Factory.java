/*
 * Supplies ItemEditViewModel objects to Dagger from eleven dependencies. create() stores one
 * provider per dependency, and get() reads every provider and passes the values to newInstance,
 * which calls the view model constructor. The order of arguments in the fields, get(), newInstance
 * and the constructor matches position for position. Each of the eleven types is different, so any
 * swap fails to compile rather than mixing up values.
 */
package com.gallavo.app.presentation.add;

import androidx.lifecycle.SavedStateHandle;

import com.gallavo.app.data.barcode.BarcodeRepository;
import com.gallavo.app.data.barcode.ScanStore;
import com.gallavo.app.data.licence.LicenceRepository;
import com.gallavo.app.data.photos.PhotoStore;
import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;
import com.gallavo.app.data.sample.SampleLock;
import com.gallavo.app.data.settings.DisplaySettingsStore;
import com.gallavo.app.data.settings.ProfileStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ItemEditViewModel_Factory implements Factory<ItemEditViewModel> {
  /**
   * Provider for the SavedStateHandle value, which is the first constructor argument.
   */
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<ItemRepository> repoProvider;

  private final Provider<PhotoStore> photoStoreProvider;

  private final Provider<DisplaySettingsStore> prefsProvider;

  private final Provider<LocationRepository> locationsProvider;

  private final Provider<ProfileStore> profilesProvider;

  private final Provider<BarcodeRepository> barcodesProvider;

  private final Provider<ScanStore> scanStoreProvider;

  private final Provider<LicenceRepository> licenceProvider;

  private final Provider<SampleLock> sampleLockProvider;

  private final Provider<EditDraftStore> draftStoreProvider;

  /**
   * Private, so instances come only from create(). The providers are stored unchanged and are not
   * called until get().
   */
  private ItemEditViewModel_Factory(Provider<SavedStateHandle> savedStateProvider,
      Provider<ItemRepository> repoProvider, Provider<PhotoStore> photoStoreProvider,
      Provider<DisplaySettingsStore> prefsProvider, Provider<LocationRepository> locationsProvider,
      Provider<ProfileStore> profilesProvider, Provider<BarcodeRepository> barcodesProvider,
      Provider<ScanStore> scanStoreProvider, Provider<LicenceRepository> licenceProvider,
      Provider<SampleLock> sampleLockProvider, Provider<EditDraftStore> draftStoreProvider) {
    this.savedStateProvider = savedStateProvider;
    this.repoProvider = repoProvider;
    this.photoStoreProvider = photoStoreProvider;
    this.prefsProvider = prefsProvider;
    this.locationsProvider = locationsProvider;
    this.profilesProvider = profilesProvider;
    this.barcodesProvider = barcodesProvider;
    this.scanStoreProvider = scanStoreProvider;
    this.licenceProvider = licenceProvider;
    this.sampleLockProvider = sampleLockProvider;
    this.draftStoreProvider = draftStoreProvider;
  }

  @Override
  public ItemEditViewModel get() {
    // Calls all eleven providers in field order on each request and builds a new view model every
    // time. Whether the dependencies are shared across view models depends on the providers passed
    // to create().
    return newInstance(savedStateProvider.get(), repoProvider.get(), photoStoreProvider.get(), prefsProvider.get(), locationsProvider.get(), profilesProvider.get(), barcodesProvider.get(), scanStoreProvider.get(), licenceProvider.get(), sampleLockProvider.get(), draftStoreProvider.get());
  }

  /**
   * Creates a new factory on every call. Unlike the KeyModule factories, it keeps no single shared
   * instance, because each factory holds its own providers.
   */
  public static ItemEditViewModel_Factory create(Provider<SavedStateHandle> savedStateProvider,
      Provider<ItemRepository> repoProvider, Provider<PhotoStore> photoStoreProvider,
      Provider<DisplaySettingsStore> prefsProvider, Provider<LocationRepository> locationsProvider,
      Provider<ProfileStore> profilesProvider, Provider<BarcodeRepository> barcodesProvider,
      Provider<ScanStore> scanStoreProvider, Provider<LicenceRepository> licenceProvider,
      Provider<SampleLock> sampleLockProvider, Provider<EditDraftStore> draftStoreProvider) {
    return new ItemEditViewModel_Factory(savedStateProvider, repoProvider, photoStoreProvider, prefsProvider, locationsProvider, profilesProvider, barcodesProvider, scanStoreProvider, licenceProvider, sampleLockProvider, draftStoreProvider);
  }

  /**
   * Takes ready values instead of providers. It does no checks of its own, so whatever it
   * receives, including null, goes straight to the constructor.
   */
  public static ItemEditViewModel newInstance(SavedStateHandle savedStateHandle, ItemRepository repo,
      PhotoStore photoStore, DisplaySettingsStore prefs, LocationRepository locations,
      ProfileStore profiles, BarcodeRepository barcodes, ScanStore scanStore,
      LicenceRepository licence, SampleLock sampleLock, EditDraftStore draftStore) {
    return new ItemEditViewModel(savedStateHandle, repo, photoStore, prefs, locations, profiles, barcodes, scanStore, licence, sampleLock, draftStore);
  }
}
