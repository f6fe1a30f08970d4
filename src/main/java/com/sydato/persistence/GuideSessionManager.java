package com.sydato.persistence;

import android.content.Context;

/**
 * Starts and ends named sessions (see {@link TrackedSession}). The process-wide instance is a
 * {@link TrackedSessionManager}; when the application implements
 * {@link TrackedSessionManager.SessionCallback} it is told of every session that starts and ends.
 */
public abstract class GuideSessionManager {

    private static GuideSessionManager instance;

    /**
     * The process-wide manager. The first call creates it; its context decides the callback, so
     * that call should come from the application. Later calls may pass null.
     */
    public static synchronized GuideSessionManager getInstance(Context context) {
        if (instance == null) {
            TrackedSessionManager.SessionCallback callback = null;
            if (context != null) {
                Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                if (application instanceof TrackedSessionManager.SessionCallback) {
                    callback = (TrackedSessionManager.SessionCallback) application;
                } else if (context instanceof TrackedSessionManager.SessionCallback) {
                    callback = (TrackedSessionManager.SessionCallback) context;
                }
            }
            instance = new TrackedSessionManager(callback);
        }
        return instance;
    }

    /**
     * Starts the session with this uuid unless one with the same uuid is already running.
     */
    public abstract void startSession(String uuid);

    /**
     * Ends the running session with this uuid; nothing happens when none is running.
     */
    public abstract void endSession(String uuid);
}
