/*
 * Builds SampleViewModel instances for Dagger from four providers: a Context, a SampleMode, a
 * SampleLoader and a SampleLock. create wraps the providers once. Each get call then pulls a value
 * from every provider and passes them through newInstance to the constructor.
 */
package com.gallavo.app.presentation.common;

import android.content.Context;

import com.gallavo.app.data.sample.SampleLoader;
import com.gallavo.app.data.sample.SampleLock;
import com.gallavo.app.data.sample.SampleMode;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SampleViewModel_Factory implements Factory<SampleViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SampleMode> modeProvider;

  private final Provider<SampleLoader> loaderProvider;

  private final Provider<SampleLock> lockProvider;

  /**
   * Private, so instances come only from create.
   */
  private SampleViewModel_Factory(Provider<Context> contextProvider,
      Provider<SampleMode> modeProvider, Provider<SampleLoader> loaderProvider,
      Provider<SampleLock> lockProvider) {
    this.contextProvider = contextProvider;
    this.modeProvider = modeProvider;
    this.loaderProvider = loaderProvider;
    this.lockProvider = lockProvider;
  }

  @Override
  public SampleViewModel get() {
    // Each call reads the providers in constructor order and keeps nothing. Any reuse of values
    // depends on the providers themselves.
    return newInstance(contextProvider.get(), modeProvider.get(), loaderProvider.get(), lockProvider.get());
  }

  public static SampleViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SampleMode> modeProvider, Provider<SampleLoader> loaderProvider,
      Provider<SampleLock> lockProvider) {
    return new SampleViewModel_Factory(contextProvider, modeProvider, loaderProvider, lockProvider);
  }

  /**
   * Builds a SampleViewModel straight from four values a caller already holds, without using the
   * providers.
   */
  public static SampleViewModel newInstance(Context context, SampleMode mode, SampleLoader loader,
      SampleLock lock) {
    return new SampleViewModel(context, mode, loader, lock);
  }
}
