/*
 * Builds LayoutEditorViewModel objects for Dagger from three stored providers: LocationRepository,
 * ItemRepository and SampleLock. On each get() call all three are asked for values, which then go
 * to newInstance and so to the constructor. create is the only entry point, because the
 * constructor is private.
 */
package com.gallavo.app.presentation.locations;

import com.gallavo.app.data.repository.ItemRepository;
import com.gallavo.app.data.repository.LocationRepository;
import com.gallavo.app.data.sample.SampleLock;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LayoutEditorViewModel_Factory implements Factory<LayoutEditorViewModel> {
  private final Provider<LocationRepository> repoProvider;

  private final Provider<ItemRepository> itemsProvider;

  private final Provider<SampleLock> lockProvider;

  private LayoutEditorViewModel_Factory(Provider<LocationRepository> repoProvider,
      Provider<ItemRepository> itemsProvider, Provider<SampleLock> lockProvider) {
    this.repoProvider = repoProvider;
    this.itemsProvider = itemsProvider;
    this.lockProvider = lockProvider;
  }

  @Override
  public LayoutEditorViewModel get() {
    // The arguments follow the constructor's parameter order. A reorder here would only compile if
    // the types still lined up, so keep newInstance and the constructor in step when adding a
    // dependency.
    return newInstance(repoProvider.get(), itemsProvider.get(), lockProvider.get());
  }

  public static LayoutEditorViewModel_Factory create(Provider<LocationRepository> repoProvider,
      Provider<ItemRepository> itemsProvider, Provider<SampleLock> lockProvider) {
    return new LayoutEditorViewModel_Factory(repoProvider, itemsProvider, lockProvider);
  }

  /**
   * Callers can also use this directly with hand-built dependencies, bypassing the providers.
   */
  public static LayoutEditorViewModel newInstance(LocationRepository repo, ItemRepository items,
      SampleLock lock) {
    return new LayoutEditorViewModel(repo, items, lock);
  }
}
