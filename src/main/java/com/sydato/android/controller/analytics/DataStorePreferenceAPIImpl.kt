/*
 * Persists analytics properties as typed key-value pairs in one Preferences DataStore file,
 * "analytics_properties", reached through the application context. Each write method runs a single
 * edit transaction and suspends until it finishes. getAllPreferences reads one snapshot of
 * everything stored.
 */
package com.sydato.android.controller.analytics

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first

private val Context.analyticsProperties: DataStore<Preferences> by preferencesDataStore(name = "analytics_properties")

/**
 * The analytics tracker's persistent properties, kept in a Preferences DataStore.
 */
class DataStorePreferenceAPIImpl(context: Context) {
    private val dataStore = context.applicationContext.analyticsProperties

    suspend fun <T> putPreference(key: Preferences.Key<T>, value: T) {
        dataStore.edit { it[key] = value }
    }

    /** Stores the value only when the key holds none yet. */
    suspend fun <T> putPreferenceOnce(key: Preferences.Key<T>, value: T) {
        // The contains check and the write run inside the same edit transaction, so two concurrent
        // calls for one key cannot both find it absent.
        dataStore.edit { if (!it.contains(key)) it[key] = value }
    }

    suspend fun <T> removePreference(key: Preferences.Key<T>) {
        dataStore.edit { it.remove(key) }
    }

    // first() takes the current snapshot instead of observing later changes, and each typed key
    // becomes its plain name string.
    suspend fun getAllPreferences(): Map<String, Any> =
        dataStore.data.first().asMap().mapKeys { it.key.name }
}
