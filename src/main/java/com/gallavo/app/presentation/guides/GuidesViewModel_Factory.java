/*
 * Builds GuidesViewModel instances for the dependency graph. It pulls a DisplaySettingsStore from
 * its provider on each request and passes it to the constructor.
 */
package com.gallavo.app.presentation.guides;

import com.gallavo.app.data.settings.DisplaySettingsStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GuidesViewModel_Factory implements Factory<GuidesViewModel> {
  private final Provider<DisplaySettingsStore> displayProvider;

  private GuidesViewModel_Factory(Provider<DisplaySettingsStore> displayProvider) {
    this.displayProvider = displayProvider;
  }

  @Override
  public GuidesViewModel get() {
    // The provider is asked again on every call, and newInstance always constructs, so each get
    // returns a new view model.
    return newInstance(displayProvider.get());
  }

  public static GuidesViewModel_Factory create(Provider<DisplaySettingsStore> displayProvider) {
    return new GuidesViewModel_Factory(displayProvider);
  }

  public static GuidesViewModel newInstance(DisplaySettingsStore display) {
    return new GuidesViewModel(display);
  }
}
