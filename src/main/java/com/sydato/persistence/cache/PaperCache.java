package com.sydato.persistence.cache;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonDeserializer;
import com.sydato.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's key-value caches of server data. Each cache (a "book", named by its subclass)
 * is a directory in the app's files: its entries in one JSON file, in the order they were first
 * written, each with the class it was written as; and its metadata (such as the time of the last
 * update check) in a file of its own, so entries can be replaced while the metadata is kept.
 * <p>
 * All caches share one lock, so any number of cache objects may be made for the same book, on any
 * thread. Reads of missing or unreadable data give null or an empty list.
 */
public abstract class PaperCache {

    private static final String TAG = "PaperCache";
    private static final String CACHE_DIRECTORY = "paper";
    private static final String ENTRIES_FILE = "entries.json";
    private static final String METADATA_FILE = "metadata";

    /**
     * Metadata key of the time of the last update check, in milliseconds since the epoch.
     */
    protected static final String LAST_UPDATE_CHECK_KEY = "last_update_check_ms";

    private static final String ENTRY_KEY = "key";
    private static final String ENTRY_CLASS = "class";
    private static final String ENTRY_VALUE = "value";

    private static final Object LOCK = new Object();

    /**
     * Dates are kept as milliseconds, so reading them back does not depend on the locale.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (src, type, context) ->
                    new JsonPrimitive(src.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) ->
                    new Date(json.getAsLong()))
            .create();

    private static volatile File rootDirectory;

    private final File bookDirectory;

    /**
     * Sets up where the caches keep their files. Called once at application start.
     */
    public static void initPaper(Context context) {
        rootDirectory = new File(FileUtil.getAppDataPath(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, CACHE_DIRECTORY));
    }

    /**
     * @param name the cache's book; caches with the same name share their data
     */
    protected PaperCache(Context context, String name) {
        if (rootDirectory == null && context != null) {
            initPaper(context);
        }
        if (rootDirectory == null) {
            throw new IllegalStateException("PaperCache.initPaper has not been called");
        }
        this.bookDirectory = new File(rootDirectory, encode(name));
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(String.valueOf(name), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * How many entries the cache holds.
     */
    public int count() {
        synchronized (LOCK) {
            return readEntries().size();
        }
    }

    /**
     * The entry under the key, or null when there is none or it cannot be read.
     */
    @SuppressWarnings("unchecked")
    public <T> T read(String key) {
        synchronized (LOCK) {
            JsonObject entry = readEntries().get(key);
            return entry != null ? (T) toValue(entry) : null;
        }
    }

    /**
     * Every entry, in the order they were first written. Entries that cannot be read are left
     * out.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> readAll() {
        synchronized (LOCK) {
            List<T> values = new ArrayList<>();
            for (JsonObject entry : readEntries().values()) {
                Object value = toValue(entry);
                if (value != null) {
                    values.add((T) value);
                }
            }
            return values;
        }
    }

    /**
     * Stores the value under the key. A value already under the key is replaced in its place.
     */
    protected boolean write(String key, Object value) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put(key, value);
        return write(values);
    }

    /**
     * Stores each value under its key, in the map's order, in one write.
     */
    protected boolean write(Map<String, ?> values) {
        synchronized (LOCK) {
            LinkedHashMap<String, JsonObject> entries = readEntries();
            for (Map.Entry<String, ?> value : values.entrySet()) {
                if (value.getKey() == null || value.getValue() == null) {
                    continue;
                }
                entries.put(value.getKey(), toEntry(value.getKey(), value.getValue()));
            }
            return writeEntries(entries);
        }
    }

    /**
     * Removes the entry under the key.
     *
     * @return true when there was one and it was removed
     */
    public boolean delete(String key) {
        synchronized (LOCK) {
            LinkedHashMap<String, JsonObject> entries = readEntries();
            if (key == null || entries.remove(key) == null) {
                return false;
            }
            return writeEntries(entries);
        }
    }

    /**
     * Removes every entry and the metadata.
     */
    public boolean deleteAll() {
        return deleteAll(false);
    }

    /**
     * Removes every entry, and the metadata too unless keepMetadata.
     *
     * @return true when nothing of what was to be removed is left
     */
    public boolean deleteAll(boolean keepMetadata) {
        synchronized (LOCK) {
            boolean deleted = deleteFile(new File(bookDirectory, ENTRIES_FILE));
            if (!keepMetadata) {
                deleted &= deleteFile(new File(bookDirectory, METADATA_FILE));
            }
            return deleted;
        }
    }

    /**
     * Sets a metadata value of the cache. The value must be serializable (a number, string,
     * boolean...).
     */
    protected boolean writeMetadata(String key, Object value) {
        if (key == null || !(value instanceof Serializable)) {
            return false;
        }
        synchronized (LOCK) {
            CacheMetadata metadata = readMetadata();
            metadata.add(key, value);
            return writeMetadata(metadata);
        }
    }

    /**
     * The time of the last update check in milliseconds since the epoch, or 0 when none was
     * recorded.
     */
    public long getLastTimeChecked() {
        Object value;
        synchronized (LOCK) {
            value = readMetadata().get(LAST_UPDATE_CHECK_KEY);
        }
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /**
     * Records now as the time of the last update check.
     */
    public void updateLastTimeChecked() {
        writeMetadata(LAST_UPDATE_CHECK_KEY, System.currentTimeMillis());
    }

    private static JsonObject toEntry(String key, Object value) {
        JsonObject entry = new JsonObject();
        entry.addProperty(ENTRY_KEY, key);
        entry.addProperty(ENTRY_CLASS, value.getClass().getName());
        entry.add(ENTRY_VALUE, GSON.toJsonTree(value));
        return entry;
    }

    private static Object toValue(JsonObject entry) {
        try {
            Class<?> type = Class.forName(entry.get(ENTRY_CLASS).getAsString(), true,
                    PaperCache.class.getClassLoader());
            return GSON.fromJson(entry.get(ENTRY_VALUE), type);
        } catch (ClassNotFoundException | RuntimeException e) {
            Log.w(TAG, "Skipping unreadable cache entry", e);
            return null;
        }
    }

    private LinkedHashMap<String, JsonObject> readEntries() {
        LinkedHashMap<String, JsonObject> entries = new LinkedHashMap<>();
        File file = new File(bookDirectory, ENTRIES_FILE);
        if (!file.isFile()) {
            return entries;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(reader);
            if (json.isJsonArray()) {
                for (JsonElement element : json.getAsJsonArray()) {
                    JsonObject entry = element.getAsJsonObject();
                    entries.put(entry.get(ENTRY_KEY).getAsString(), entry);
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Could not read " + file, e);
        }
        return entries;
    }

    private boolean writeEntries(LinkedHashMap<String, JsonObject> entries) {
        JsonArray json = new JsonArray();
        for (JsonObject entry : entries.values()) {
            json.add(entry);
        }
        File file = new File(bookDirectory, ENTRIES_FILE);
        File temporary = new File(bookDirectory, ENTRIES_FILE + ".tmp");
        if (!bookDirectory.isDirectory() && !bookDirectory.mkdirs()) {
            Log.w(TAG, "Could not create " + bookDirectory);
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temporary), StandardCharsets.UTF_8)) {
            GSON.toJson(json, writer);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Could not write " + file, e);
            temporary.delete();
            return false;
        }
        // The new file replaces the old one at once, so a reader never sees half of it.
        return temporary.renameTo(file);
    }

    private CacheMetadata readMetadata() {
        File file = new File(bookDirectory, METADATA_FILE);
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                Object metadata = in.readObject();
                if (metadata instanceof CacheMetadata) {
                    return (CacheMetadata) metadata;
                }
            } catch (IOException | ClassNotFoundException | RuntimeException e) {
                Log.w(TAG, "Could not read " + file, e);
            }
        }
        return new CacheMetadata();
    }

    private boolean writeMetadata(CacheMetadata metadata) {
        if (!bookDirectory.isDirectory() && !bookDirectory.mkdirs()) {
            Log.w(TAG, "Could not create " + bookDirectory);
            return false;
        }
        File file = new File(bookDirectory, METADATA_FILE);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(metadata);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "Could not write " + file, e);
            return false;
        }
    }

    private static boolean deleteFile(File file) {
        return !file.exists() || file.delete();
    }
}
