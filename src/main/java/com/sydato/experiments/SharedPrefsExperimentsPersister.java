/*
 * Stores ExperimentsCacheManager's experiment map between app starts: save writes it as Gson JSON
 * under one preference key, and load parses it back. load returns null both when nothing was saved
 * and when the stored text fails to parse, and the cache manager then treats every experiment as
 * off.
 */
package com.sydato.experiments;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the experiments as one JSON object in the "experiments" shared preferences.
 */
public class SharedPrefsExperimentsPersister implements ExperimentsCacheManager.Persister {

    private static final String PREFERENCES_NAME = "experiments";
    private static final String KEY_EXPERIMENTS = "experiments_json";
    /**
     * With Object values, Gson reads JSON numbers back as Double, booleans as Boolean and text as
     * String, the types ExperimentsCacheManager.isEnabled checks.
     */
    private static final Type MAP_TYPE = new TypeToken<HashMap<String, Object>>() { }.getType();

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public SharedPrefsExperimentsPersister(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Map<String, Object> load() {
        String json = preferences.getString(KEY_EXPERIMENTS, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, MAP_TYPE);
        } catch (JsonParseException e) {
            // A stored value that can no longer be read counts as no experiments.
            return null;
        }
    }

    @Override
    public void save(Map<String, Object> experiments) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after save already sees the new JSON.
        preferences.edit().putString(KEY_EXPERIMENTS, gson.toJson(experiments, MAP_TYPE)).apply();
    }
}
