package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.content.Intent;

import com.sydato.models.User;
import com.sydato.persistence.managers.CurrentGuideManager;

import javax.inject.Inject;

/**
 * Opens a user's public profile ({@link PublicProfileActivity}) from lists, feeds and galleries.
 * Profiles are only reachable in a guide that lets attendees connect; elsewhere a tap on a user
 * does nothing.
 */
public class PublicProfileLauncher {

    /** Extra of {@link PublicProfileActivity} holding the {@link User} to show. */
    public static final String EXTRA_USER = "user";

    /** {@link PublicProfileActivity}, named so the launcher does not load the screen's classes. */
    private static final String PROFILE_ACTIVITY = "com.sydato.attendees.publicprofile.PublicProfileActivity";

    private final CurrentGuideManager currentGuideManager;

    @Inject
    public PublicProfileLauncher(CurrentGuideManager currentGuideManager) {
        this.currentGuideManager = currentGuideManager;
    }

    /**
     * Starts the public profile of {@code user}. Does nothing for a null user or when the open
     * guide has connecting turned off.
     */
    public void start(Context context, User user) {
        if (context == null || user == null || !currentGuideManager.isConnectEnabled()) {
            return;
        }
        Intent intent = new Intent().setClassName(context, PROFILE_ACTIVITY);
        intent.putExtra(EXTRA_USER, user);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Called when a user's row, avatar or name is tapped. */
    public interface OnUserClickedCallback {
        void onUserClicked(User user);
    }
}
