package com.sydato.android.home.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.home.GuideApi;
import com.sydato.android.util.GuideVersionUtil;
import com.sydato.persistence.Space;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * Guide-details interactor of the app: a guide needs an app upgrade when it asks for a newer app
 * version than this one, and the current space is the one the spaces manager holds.
 */
public class GuideDetailsInteractor extends AbstractGuideDetailsInteractor {

    /** The listener under this class's name, for Kotlin callers (nested types are not inherited there). */
    public interface Listener extends AbstractGuideDetailsInteractor.Listener {
    }

    private final Context context;

    public GuideDetailsInteractor(@NonNull Context context, @NonNull GuideApi guideApi, @NonNull Listener listener) {
        super(guideApi, listener);
        // Kept as given: an activity builds this in its field initialisers, before it has a base
        // context to ask for the application's.
        this.context = context;
    }

    @Override
    protected boolean needsAppUpgrade(@NonNull HomeGuide guide) {
        return GuideVersionUtil.needsAppUpgrade(context, guide);
    }

    @Override
    protected Space getCurrentSpace() {
        return SpacesManager.get().getCurrentSpace();
    }
}
