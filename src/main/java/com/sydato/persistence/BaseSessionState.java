package com.sydato.persistence;

import android.text.TextUtils;

import com.sydato.util.SmartObservable;

/**
 * The signed-in user's session: its data is the user's JWT, null when nobody is signed in.
 * Observers are told of every new token and of sign-out (null).
 * <p>
 * One instance serves the whole process. Until {@link SessionState#setInstance} installs the
 * stored session at application start, an in-memory session with no token is used.
 */
public class BaseSessionState extends SmartObservable<String> {

    private static BaseSessionState instance;

    public static synchronized BaseSessionState getInstance() {
        if (instance == null) {
            instance = new BaseSessionState();
        }
        return instance;
    }

    /**
     * Replaces the process-wide session. Observers of the previous instance stay with it.
     */
    protected static synchronized void install(BaseSessionState sessionState) {
        instance = sessionState;
    }

    /**
     * True while a non-empty token is held.
     */
    public boolean isUserLoggedIn() {
        return !TextUtils.isEmpty(getData());
    }
}
