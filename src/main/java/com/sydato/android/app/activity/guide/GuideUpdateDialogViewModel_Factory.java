/*
 * Builds GuideUpdateDialogViewModel instances for dependency injection: the factory keeps
 * providers for a Context and a SavedStateHandle, and get draws a value from each and hands both
 * to newInstance. The static create and newInstance methods let callers build either the factory
 * or a view model straight from values they already hold.
 */
package com.sydato.android.app.activity.guide;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

public final class GuideUpdateDialogViewModel_Factory implements Provider<GuideUpdateDialogViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public GuideUpdateDialogViewModel_Factory(Provider<Context> contextProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.contextProvider = contextProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public GuideUpdateDialogViewModel get() {
    // Both providers are queried again on every call, so a provider that returns new objects gives
    // each view model its own arguments.
    return newInstance(contextProvider.get(), savedStateHandleProvider.get());
  }

  public static GuideUpdateDialogViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new GuideUpdateDialogViewModel_Factory(contextProvider, savedStateHandleProvider);
  }

  public static GuideUpdateDialogViewModel newInstance(Context context,
      SavedStateHandle savedStateHandle) {
    return new GuideUpdateDialogViewModel(context, savedStateHandle);
  }
}
