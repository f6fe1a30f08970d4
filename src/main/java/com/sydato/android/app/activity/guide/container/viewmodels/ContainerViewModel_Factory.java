/*
 * Supplies ContainerViewModel instances for dependency injection: get() pulls a
 * CurrentGuideManager from the held provider on every call and passes it to newInstance. The
 * static create and newInstance let callers build the factory, or a view model, directly.
 */
package com.sydato.android.app.activity.guide.container.viewmodels;

import com.sydato.persistence.managers.CurrentGuideManager;

import javax.inject.Provider;

public final class ContainerViewModel_Factory implements Provider<ContainerViewModel> {
    private final Provider<CurrentGuideManager> currentGuideManagerProvider;

    public ContainerViewModel_Factory(Provider<CurrentGuideManager> currentGuideManagerProvider) {
        this.currentGuideManagerProvider = currentGuideManagerProvider;
    }

    @Override
    public ContainerViewModel get() {
        return newInstance(currentGuideManagerProvider.get());
    }

    public static ContainerViewModel_Factory create(
            Provider<CurrentGuideManager> currentGuideManagerProvider) {
        return new ContainerViewModel_Factory(currentGuideManagerProvider);
    }

    public static ContainerViewModel newInstance(CurrentGuideManager currentGuideManager) {
        return new ContainerViewModel(currentGuideManager);
    }
}
