/*
 * Implements the permission manager's store on top of private shared preferences, with one
 * preference entry per user and guide pair. Reading returns a set for a stored entry, and null for
 * a missing entry or one that no longer parses, so callers treat both as unknown. Writing replaces
 * the whole entry.
 */
package com.sydato.permissions;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sydato.models.GBPermission;

import java.lang.reflect.Type;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps each user's permissions per guide, as a JSON array of permission names under
 * "&lt;user id&gt;:&lt;product identifier&gt;" in the "guide_permissions" shared preferences.
 */
public class DaoPermissionPersister implements PermissionManager.Persister {

    private static final String PREFERENCES_NAME = "guide_permissions";
    /**
     * Gson needs the full generic list type to decode the array, because a plain List class loses
     * its element type.
     */
    private static final Type LIST_TYPE = new TypeToken<List<GBPermission>>() { }.getType();

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public DaoPermissionPersister(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * For example, user 42 and guide "abc" give "42:abc", the same format the manager uses for its
     * in-memory cache.
     */
    private static String key(int userId, String productIdentifier) {
        return userId + ":" + productIdentifier;
    }

    @Override
    public Set<GBPermission> getPermissions(int userId, String productIdentifier) {
        String json = preferences.getString(key(userId, productIdentifier), null);
        if (json == null) {
            return null;
        }
        try {
            List<GBPermission> stored = gson.fromJson(json, LIST_TYPE);
            // The EnumSet drops duplicates and keeps enum order. Null elements, which Gson
            // produces for names the enum does not know, are skipped, and a stored JSON null gives
            // an empty set.
            Set<GBPermission> permissions = EnumSet.noneOf(GBPermission.class);
            if (stored != null) {
                for (GBPermission permission : stored) {
                    if (permission != null) {
                        permissions.add(permission);
                    }
                }
            }
            return permissions;
        } catch (JsonParseException e) {
            // An entry that can no longer be read counts as not known.
            return null;
        }
    }

    @Override
    public void savePermissions(int userId, String productIdentifier, Set<GBPermission> permissions) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate getPermissions already sees the new set.
        preferences.edit()
                .putString(key(userId, productIdentifier), gson.toJson(permissions.toArray(new GBPermission[0])))
                .apply();
    }
}
