/*
 * Builds HistoryViewModel instances for Dagger from providers of a PreparednessRepository and a
 * DisplaySettingsStore. create stores both providers, and each get call pulls a value from each
 * and passes them through newInstance to the constructor.
 */
package com.gallavo.app.presentation.dashboards;

import com.gallavo.app.data.repository.PreparednessRepository;
import com.gallavo.app.data.settings.DisplaySettingsStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HistoryViewModel_Factory implements Factory<HistoryViewModel> {
  private final Provider<PreparednessRepository> preparedProvider;

  private final Provider<DisplaySettingsStore> displayProvider;

  private HistoryViewModel_Factory(Provider<PreparednessRepository> preparedProvider,
      Provider<DisplaySettingsStore> displayProvider) {
    this.preparedProvider = preparedProvider;
    this.displayProvider = displayProvider;
  }

  @Override
  public HistoryViewModel get() {
    // Both providers are read on every call in constructor order, prepared then display. Nothing
    // is kept between calls.
    return newInstance(preparedProvider.get(), displayProvider.get());
  }

  public static HistoryViewModel_Factory create(Provider<PreparednessRepository> preparedProvider,
      Provider<DisplaySettingsStore> displayProvider) {
    return new HistoryViewModel_Factory(preparedProvider, displayProvider);
  }

  /**
   * Builds a HistoryViewModel from two values a caller already holds, without using the providers.
   */
  public static HistoryViewModel newInstance(PreparednessRepository prepared,
      DisplaySettingsStore display) {
    return new HistoryViewModel(prepared, display);
  }
}
