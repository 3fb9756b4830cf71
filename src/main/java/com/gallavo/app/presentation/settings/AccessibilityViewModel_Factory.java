/*
 * Builds AccessibilityViewModel instances for Dagger, each from a DisplaySettingsStore taken from
 * the single provider passed to create(). The private constructor makes create() the only way to
 * get a factory. newInstance builds a view model straight from a store without any provider.
 */
package com.gallavo.app.presentation.settings;

import com.gallavo.app.data.settings.DisplaySettingsStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccessibilityViewModel_Factory implements Factory<AccessibilityViewModel> {
  private final Provider<DisplaySettingsStore> displayProvider;

  private AccessibilityViewModel_Factory(Provider<DisplaySettingsStore> displayProvider) {
    this.displayProvider = displayProvider;
  }

  @Override
  public AccessibilityViewModel get() {
    return newInstance(displayProvider.get());
  }

  public static AccessibilityViewModel_Factory create(Provider<DisplaySettingsStore> displayProvider) {
    return new AccessibilityViewModel_Factory(displayProvider);
  }

  public static AccessibilityViewModel newInstance(DisplaySettingsStore display) {
    return new AccessibilityViewModel(display);
  }
}
