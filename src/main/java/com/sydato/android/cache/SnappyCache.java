package com.sydato.android.cache;

import com.snappydb.DB;
import com.snappydb.SnappyDB;

import android.content.Context;
import android.util.Log;

import com.sydato.persistence.cache.CacheMetadata;
import com.sydato.util.FileUtil;
import com.snappydb.SnappydbException;
import com.snappydb.internal.DBImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for a key-value data cache.
 * <p>
 * Subclasses must implement:
 * <p>
 * <ul>
 * <li>protected String generateKey(T entity)</li>
 * <li>protected void migrate(int oldVersion, int newVersion)</li>
 * <li>protected int getLatestDbVersion();</li>
 * <li>protected boolean shouldClearOnUpgrade(); // return true to clear the db on upgrade instead of migrating</li>
 * </ul>
 */
public abstract class SnappyCache<T> {

    /**
     * Used for logging.
     */
    private final static String TAG = "Cache: ";

    /**
     * Directory under the app data path where cached data goes.
     */
    private static final String CACHE_DIRECTORY = "cache";

    /**
     * Version number of the db, we track it in the db so that we can upgrade it
     */
    protected static final String DB_VERSION_KEY = "db_version";

    /**
     * Metadata key holding the time of the last update check
     */
    protected static final String LAST_UPDATE_CHECK_KEY = "last_update_check_ms";

    /**
     * The initial version of the database
     */
    protected static final int INITIAL_VERSION = 0;

    /**
     * Name of the cache db and the context it's in
     */
    protected String dbName;
    protected Context context;

    /**
     * A db instance shared across all caches.
     */
    protected static volatile DB db = null;

    /**
     * metadata is stored in its own unique place, here is the key
     */
    private static final String METADATA_KEY = "__METADATA__";

    /**
     * Provide the context for disk access and the name of the cache
     * @param name
     */
    protected SnappyCache(Context context, String name) {
        this.dbName = name;
        // Keeps the application context, so a cache never holds on to an Activity.
        this.context = context != null ? context.getApplicationContext() : context;
    }

    /**
     * Generates the key under which the entity is stored
     * @param entity
     */
    protected abstract String generateKey(T entity);

    /**
     * Run migrations where necessary
     * @param fromVersion
     * @param toVersion
     */
    protected abstract void migrate(int fromVersion, int toVersion);

    /**
     * Returns the latest (current) version of the database and cache
     */
    protected abstract int getLatestDbVersion();

    /**
     * Return true to wipe the data on upgrade instead of running migrate(from, to) step by step.
     * The metadata, including the version, is kept.
     */
    protected abstract boolean shouldClearOnUpgrade();

    /**
     * Return the location to store data
     */
    protected String getCacheLocationPath(Context context) {
        return FileUtil.getAppDataPath(context, CACHE_DIRECTORY);
    }

    // all db calls run in blocks synchronized on SnappyCache.class

    /**
     * find a key for a location in the array
     * @param index
     */
    private String getKeyAtIndex(int index) {
        // Keys are found by the dbName prefix. An index past the end gives null.
        synchronized (SnappyCache.class) {
            if (open()) {
                try {
                    String[] keys = db.findKeys(dbName);
                    if (index >= keys.length) { return null; }
                    return keys[index];
                } catch (SnappydbException e) { }
            }
            return null;
        }
    }


    /**
     * Reads DBImpl's private dbPath field through reflection. The shared handle belongs to another
     * cache when the last part of its path is not this cache's name. If the field is missing or not
     * accessible, the answer is false, so the open handle is reused.
     */
    private boolean isDifferentDb() {
        try {
            Field dbPath = DBImpl.class.getDeclaredField("dbPath");
            dbPath.setAccessible(true);

            String dbFullPath = (String) dbPath.get(db);
            if (dbFullPath != null && this.dbName != null) {
                return !(dbFullPath.equals(this.dbName) || dbFullPath.endsWith(File.separator + this.dbName));
            } else {
                return false;
            }
        }
        catch (NoSuchFieldException | IllegalAccessException ex) { }

        return false;
    }

    /**
     * Handle versioning of the database and migrations
     */
    private void migrate() {

        // get the old and new versions
        Object dbVersionObj = readMetadata(DB_VERSION_KEY);
        // A missing version is recorded as INITIAL_VERSION. For example, with a latest version of
        // 3 the steps are migrate(0,1), migrate(1,2) and migrate(2,3). The version is stored after
        // each step, so a run that stops partway resumes from the last completed step.
        int oldVersion;
        if (dbVersionObj != null) {
            oldVersion = (Integer) dbVersionObj;
        } else {
            oldVersion = INITIAL_VERSION;
            writeMetadata(DB_VERSION_KEY, oldVersion);
        }
        int latestVersion = getLatestDbVersion();

        if (oldVersion < latestVersion) {

            // The new version is written before clearing. deleteAll(true) keeps the metadata, so
            // the new version survives the wipe.
            if (shouldClearOnUpgrade()) {
                // clear the db and move along
                writeMetadata(DB_VERSION_KEY, latestVersion);
                deleteAll(true);
            } else {
                // run an upgrade migration for all diffs
                for (int i = oldVersion; i < latestVersion; i++) {
                    migrate(i, (i + 1));
                    writeMetadata(DB_VERSION_KEY, (i + 1));
                }
            }
        } else if (oldVersion > latestVersion) {

            // this is a downgrade, delete the db and bail
            deleteAll(true);
            writeMetadata(DB_VERSION_KEY, latestVersion);
        }
    }

    /**
     * Write each entity of the list, stopping at the first failure
     * @param data
     */
    private boolean writeList(List<T> data) {
        // Writing stops at the first failed entity, and entities already written stay written. A
        // null list gives false.
        synchronized (SnappyCache.class) {
            if (open() && data != null) {
                for (T entity : data) {
                    if (!write(entity)) { return false; }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * This is not called from the constructor. Subclasses run it once they can answer
     * getLatestDbVersion and migrate.
     */
    protected void init() {
        migrate();
    }

    /**
     * Open up the db and keep it open
     */
    public boolean open() {
        synchronized (SnappyCache.class) {
            try {
                // db is static and shared by every cache. Opening cache B after cache A closes A's
                // handle and builds one for B, so each switch reopens the store.
                if (db == null || isDifferentDb() || !db.isOpen()) {
                    close(); // close a db that is open, but isDifferentDb()
                    if (this.context != null && this.dbName != null) {
                        db = new SnappyDB.Builder(context)
                                                    .directory(getCacheLocationPath(context))
                                                    .name(this.dbName)
                                                    .build();
                    }

                    return (db != null);
                }
                return true;
            } catch (SnappydbException e) {
                return false;
            }
        }
    }

    /**
     * Close the db - uncommon use case, but the option is here for other logic that needs to do it
     */
    public boolean close() {
        synchronized (SnappyCache.class) {
            try {
                // Closing when nothing is open is a no-op and counts as success.
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (SnappydbException e) {
                return false;
            }
            return true;
        }
    }

    /**
     * How many items are in the db
     */
    public int count() {
        // -1 means the store could not be opened or read, which keeps it apart from an empty store
        // (0).
        synchronized (SnappyCache.class) {
            if (open()) {
                try {
                    return db.countKeys(dbName);
                } catch (SnappydbException e) {
                    // does nothing
                }
            }
            return -1;
        }
    }

    /**
     * delete the item at the provided index.
     * @param index
     */
    public boolean delete(int index) {
        return delete(getKeyAtIndex(index));
    }

    /**
     * delete the item associated with the provided entity.  Does nothing if not present
     * @param entity
     */
    public boolean delete(T entity) {
        synchronized (SnappyCache.class) {
            if (entity != null) {
                // The key has the same "dbName:key" form that write uses. For example, a dbName of
                // "current-user" and a generated key of "current-user" give
                // "current-user:current-user".
                return delete(String.format("%s:%s", dbName, generateKey(entity)));
            }
            return false;
        }
    }

    /**
     * Generic delete by key
     *
     * @param key
     * @return true if the key was found and deleted (false otherwise)
     */
    public boolean delete(String key) {
        synchronized (SnappyCache.class) {

            if (!open() || key == null) {
                return false;
            }

            try {
                if (db.exists(key)) {
                    db.del(key);
                } else {
                    Log.d(TAG, String.format("delete() key %s not found", key));
                    return false;
                }

                return true;
            } catch (SnappydbException e) {
            }
            return false;
        }
    }

    /**
     * Delete all data in the db, including the metadata
     */
    public boolean deleteAll() {
        return deleteAll(false);
    }

    /**
     * Delete all data in the db, optionally keeping the metadata
     */
    public boolean deleteAll(boolean shouldKeepMetadata) {
        // The metadata is captured before destroy(), because destroy removes every key,
        // METADATA_KEY included.
        synchronized (SnappyCache.class) {
        try {
            // if we want metadata, fetch it first
            CacheMetadata oldMetadata = null;
            if (shouldKeepMetadata && open() && db.exists(METADATA_KEY)) {
                oldMetadata = db.getObject(METADATA_KEY, CacheMetadata.class);
            }

            // delete all keys
            if (destroy()) {
                // if we saved metadata, write the data back
                if (oldMetadata != null && open()) {
                    db.put(METADATA_KEY, oldMetadata);
                }
                // Reopens so the cache can be used after the wipe. The result is false if
                // reopening fails.
                return open();
            }
        } catch (SnappydbException e) {
            // failed to do something, we'll set it up to return false
        }
        }
        return false;
    }
    /**
     * Delete a database
     */
    public boolean destroy() {
        synchronized (SnappyCache.class) {
            if (open()) {
                try {
                    db.destroy();
                    return true;
                } catch (SnappydbException e) {
                }
            }
            return false;
        }
    }

    /**
     * Get the data at the requested index
     *
     * @param index
     * @return the value if it's found, null otherwise
     */
    public T read(int index, Class cls) {
        synchronized (SnappyCache.class) {
            try {
                if (open() && cls != null) {
                    return (T) db.getObject(getKeyAtIndex(index), cls);
                }
                return null;
            }
            catch (SnappydbException | ClassCastException e) {
                return null;
            }
        }
    }

    /**
     * Get the data stored under the given key.
     *
     * @param key
     * @return the value if it's found, null otherwise
     */
    public T read(String key, Class cls) {
        synchronized (SnappyCache.class) {
            try {
                if (open() && cls != null) {
                    // A missing key gives null.
                    if (key == null || !db.exists(key)) {
                        return null;
                    }

                    return (T) db.getObject(key, cls);
                }

                return null;
            }
            catch (SnappydbException | ClassCastException e) {
                return null;
            }
        }
    }

    /**
     * Read all of the Ts that are in the cache
     */
    public List<T> readAll(Class cls) {
        return readAll(cls, this.dbName);
    }

    /**
     * Read all of the Ts whose keys start with the given prefix
     */
    public List<T> readAll(Class cls, String dbName) {
        // Here dbName is a key prefix, not a file name. Entries that read() cannot resolve are
        // added as null, so the list may contain nulls.
        synchronized (SnappyCache.class) {
            List<T> entities = new ArrayList<T>();
            if (open() && cls != null && dbName != null) {
                try {
                    String[] keys = db.findKeys(dbName);
                    for (String key : keys) {

                        entities.add(read(key, cls));
                    }
                } catch (SnappydbException e) {
                } catch (ClassCastException e) {
                }
            }
            return entities;
        }
    }

    /**
     * Save data to the cache
     * @param data
     */
    public boolean write(T data) {
        synchronized (SnappyCache.class) {
            if (open() && data != null) {
                // lists are written entity by entity
                if (data instanceof List) {
                    return writeList((List<T>) data);
                } else {
                    try {
                        db.put(String.format("%s:%s", dbName, generateKey(data)), data);
                        return true;
                    } catch (SnappydbException e) {
                        // does nothing
                    }
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Save a value to the cache metadata
     * @param key
     * @param value
     */
    public boolean writeMetadata(String key, Object value) {
        synchronized (SnappyCache.class) {
            if (open() && key != null && value != null) {
                try {
                    CacheMetadata metadata;
                    // All metadata lives in one CacheMetadata object under METADATA_KEY. Every
                    // change reads, modifies and rewrites that whole object.
                    if (db.countKeys(METADATA_KEY) == 0) {
                        metadata = new CacheMetadata();
                        db.put(METADATA_KEY, metadata);
                    } else {
                        metadata = db.getObject(METADATA_KEY, CacheMetadata.class);
                    }
                    metadata.add(key, value);
                    db.put(METADATA_KEY, metadata);
                    return true;
                } catch (SnappydbException e) {
                    // does nothing
                }
            }
            return false;
        }
    }

    /**
     * Read data from the cache that stores metadata
     * @param key
     */
    public Object readMetadata(String key) {
        synchronized (SnappyCache.class) {
            if(open() && key != null) {
                try {
                    // Without a metadata entry, every metadata key reads as null.
                    if (db.countKeys(METADATA_KEY) == 0) {
                        return null;
                    }

                    CacheMetadata metadata = db.getObject(METADATA_KEY, CacheMetadata.class);
                    if (metadata != null) {
                        return metadata.get(key);
                    }
                } catch (SnappydbException | ClassCastException e) {
                }
            }
            return null;
        }
    }

    /**
     * Returns the last time check was performed.
     */
    public long getLastTimeChecked() {
        Object lastTimeChecked = readMetadata(LAST_UPDATE_CHECK_KEY);
        // Gives 0 when no check was recorded or the stored value is not a Long.
        if (lastTimeChecked != null && lastTimeChecked instanceof Long) {
            return (Long) lastTimeChecked;
        } else {
            return 0;
        }
    }

    /**
     * Updates the last time check to the current time.
     */
    public void updateLastTimeChecked() {
        // Stored in milliseconds since the epoch, as a Long.
        writeMetadata(LAST_UPDATE_CHECK_KEY, System.currentTimeMillis());
    }
}
