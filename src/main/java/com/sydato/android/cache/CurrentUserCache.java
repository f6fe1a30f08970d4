package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.User;
import com.sydato.persistence.cache.GeneralCache;
import com.sydato.persistence.cache.PaperCache;

/**
 * Keeps the single signed-in User, moving it over from the older Snappy-based store the first time
 * it is read.
 */
public final class CurrentUserCache extends GeneralCache<User> {

    private final static String DB_NAME = "current-user";
    private final static String CURRENT_USER_KEY = "current-user";

    public CurrentUserCache(Context context) {
        super(context, DB_NAME);
    }

    public User getCurrentUser(Context context) {
        // First, attempt to read from PaperCache.
        User user = read(CURRENT_USER_KEY);

        if (user != null) {
            // We've got the user we need, return here.
            return user;
        }

        // This runs only when the primary store has no user. The old store is wiped and closed
        // even when it is empty, so it is never read again.
        SnappyCurrentUserCache snappyCache = new SnappyCurrentUserCache(context);
        // If not found, attempt to read from SnappyCache.
        user = snappyCache.getCurrentUser();
        // Delete SnappyDb so we don't try reading from it again.
        snappyCache.deleteAll();
        snappyCache.close();

        // If user is found in the old cache, migrate to PaperCache.
        if (user != null) {
            // The write happens before returning, so the next call is served by the first branch.
            write(user);
            return user;
        }

        // Otherwise we don't have a user.
        return null;
    }

    @Override
    protected String generateKey(User entity) {
        // Every User maps to the same fixed key, so each write replaces the previous current user.
        return CURRENT_USER_KEY;
    }

}
