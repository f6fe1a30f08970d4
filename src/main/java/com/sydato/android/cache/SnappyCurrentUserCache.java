/*
 * Opens the SnappyDB store named current-user when constructed and reads the single user saved
 * there under a fixed key.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.User;

/** The older SnappyDB store of the signed-in user, read once to move the user to CurrentUserCache. */
public class SnappyCurrentUserCache extends SnappyCache<User> {

    private static final String DB_NAME = "current-user";
    private static final String CURRENT_USER_KEY = "current-user";

    public SnappyCurrentUserCache(Context context) {
        super(context, DB_NAME);
        init();
    }

    public User getCurrentUser() {
        // The stored entry is looked up as "current-user:current-user", which is the database
        // name, a colon, then the key.
        return read(String.format("%s:%s", DB_NAME, CURRENT_USER_KEY), User.class);
    }

    @Override
    protected String generateKey(User entity) {
        // Every user gets the same key, so the store holds at most one user.
        return CURRENT_USER_KEY;
    }

    @Override
    protected void migrate(int fromVersion, int toVersion) {
    }

    @Override
    protected int getLatestDbVersion() {
        return INITIAL_VERSION;
    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }
}
