// Stand-in for SnappyDB (com.snappydb:snappydb-lib:0.5.2; its LevelDB store is native Android code and
// its AAR is not in the offline repository), only what SnappyCache calls. A key-value store of one
// directory: values as Gson JSON in one file, written through on every change, keys in sorted order.
package com.snappydb.internal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.snappydb.DB;
import com.snappydb.SnappydbException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DBImpl implements DB {

    private static final String DATA_FILE = "data.json";

    private final Gson gson = new Gson();
    private String dbPath;
    private TreeMap<String, String> values;

    public DBImpl(String dbPath) throws SnappydbException {
        this.dbPath = dbPath;
        File dir = new File(dbPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new SnappydbException("Cannot create the db directory " + dbPath);
        }
        values = new TreeMap<>();
        File file = new File(dir, DATA_FILE);
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                Map<String, String> stored = gson.fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
                if (stored != null) {
                    values.putAll(stored);
                }
            } catch (IOException | RuntimeException e) {
                throw new SnappydbException("Cannot read the db " + dbPath, e);
            }
        }
    }

    private TreeMap<String, String> open() throws SnappydbException {
        if (values == null) {
            throw new SnappydbException("The db is closed: " + dbPath);
        }
        return values;
    }

    private void save() throws SnappydbException {
        File file = new File(dbPath, DATA_FILE);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(values, writer);
        } catch (IOException e) {
            throw new SnappydbException("Cannot write the db " + dbPath, e);
        }
    }

    @Override
    public boolean isOpen() {
        return values != null;
    }

    @Override
    public void close() {
        values = null;
    }

    @Override
    public void destroy() throws SnappydbException {
        values = null;
        File dir = new File(dbPath);
        new File(dir, DATA_FILE).delete();
        if (dir.exists() && !dir.delete()) {
            throw new SnappydbException("Cannot delete the db " + dbPath);
        }
    }

    @Override
    public void put(String key, Object value) throws SnappydbException {
        if (key == null || value == null) {
            throw new SnappydbException("Key and value must not be null");
        }
        open().put(key, gson.toJson(value));
        save();
    }

    @Override
    public <T> T getObject(String key, Class<T> className) throws SnappydbException {
        String json = open().get(key);
        if (json == null) {
            throw new SnappydbException("Key not found: " + key);
        }
        try {
            return gson.fromJson(json, className);
        } catch (RuntimeException e) {
            throw new SnappydbException("Cannot read the value of " + key, e);
        }
    }

    @Override
    public boolean exists(String key) throws SnappydbException {
        return open().containsKey(key);
    }

    @Override
    public void del(String key) throws SnappydbException {
        if (open().remove(key) != null) {
            save();
        }
    }

    @Override
    public String[] findKeys(String prefix) throws SnappydbException {
        List<String> keys = new ArrayList<>();
        for (String key : open().tailMap(prefix, true).keySet()) {
            if (!key.startsWith(prefix)) {
                break;
            }
            keys.add(key);
        }
        return keys.toArray(new String[0]);
    }

    @Override
    public int countKeys(String prefix) throws SnappydbException {
        return findKeys(prefix).length;
    }
}
