package com.sydato.persistence;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the running sessions by uuid and reports their start and end to one callback.
 */
public class TrackedSessionManager extends GuideSessionManager {

    /**
     * Told of every session this manager starts and ends, on the calling thread.
     */
    public interface SessionCallback {
        void onSessionStarted(TrackedSession session);

        /**
         * @param data the session's "uuid", "start_time" (ms since the epoch) and
         *             "session_length" (ms)
         */
        void onSessionComplete(TrackedSession session, Bundle data);
    }

    private final Map<String, TrackedSession> sessions = new HashMap<>();
    private final SessionCallback callback;

    /**
     * @param callback may be null: sessions are then timed but not reported
     */
    public TrackedSessionManager(SessionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startSession(String uuid) {
        TrackedSession session;
        synchronized (sessions) {
            if (uuid == null || sessions.containsKey(uuid)) {
                return;
            }
            session = new TrackedSession(uuid);
            sessions.put(uuid, session);
        }
        if (callback != null) {
            callback.onSessionStarted(session);
        }
    }

    @Override
    public void endSession(String uuid) {
        TrackedSession session;
        synchronized (sessions) {
            session = sessions.remove(uuid);
        }
        if (session == null) {
            return;
        }
        session.end();
        if (callback != null) {
            Bundle data = new Bundle();
            data.putString("uuid", session.getUuid());
            data.putLong("start_time", session.getStartTime());
            data.putLong("session_length", session.getSessionLength());
            callback.onSessionComplete(session, data);
        }
    }
}
