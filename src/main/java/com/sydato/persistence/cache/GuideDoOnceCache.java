package com.sydato.persistence.cache;

import android.content.Context;

/**
 * For one guide, which one-time things (such as showing a tip) have been done, by key.
 */
public final class GuideDoOnceCache extends PaperCache {

    private static final String DB_NAME = "do_once";

    public GuideDoOnceCache(Context context, String productIdentifier) {
        super(context, String.format("%s:%s", DB_NAME, productIdentifier));
    }

    /**
     * Records that the thing with the key was done.
     */
    public void setHasDoneOnce(String key) {
        write(key, Boolean.TRUE);
    }

    /**
     * Whether the thing with the key was done.
     */
    public boolean hasDone(String key) {
        Object done = read(key);
        return Boolean.TRUE.equals(done);
    }
}
