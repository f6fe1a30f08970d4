/*
 * Records analytics events as JSON lines in a Kinesis Firehose recorder and periodically sends
 * them. Events can be parked in an in-memory map under a key and taken back later. trackEvent
 * builds a payload from properties stored in DataStore, device defaults and the event's own
 * properties, then saves it to the recorder's local store under the cache directory.
 * onApplicationForeground starts a main-thread timer that flushes every 30 seconds.
 * onApplicationBackground cancels that timer and flushes once. Every public method does nothing,
 * or returns null or false, when the analytics resource flag is off.
 */
package com.sydato.android.controller.analytics

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils

import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import com.amazonaws.AmazonClientException
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder
import com.amazonaws.regions.Regions
import com.google.gson.Gson
import com.sydato.analytics.AnalyticsTracker
import com.sydato.analytics.R
import com.sydato.analytics.TrackerEvent
import com.sydato.crashlogger.CrashLogger
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.guideset.guide.Guide

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KinesisTracker(context: Context) : AnalyticsTracker {
    private var isEnabled = true
    /**
     * Holds events by key until dequeued; enqueueing again under an existing key replaces the
     * earlier event.
     */
    private val events: MutableMap<String, TrackerEvent> = mutableMapOf()
    /**
     * Coroutines start on the main thread; only the submit step moves to the IO dispatcher.
     */
    private val scope = MainScope()
    private val dataStore = DataStorePreferenceAPIImpl(context)

    // Flush events every 30 seconds
    private val flushInterval = 30000L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Re-posts itself after each flush, so once posted it repeats every flushInterval until
     * removeCallbacks is called on it.
     */
    private val runnable = object : Runnable {
        override fun run() {
            flushEvents()
            handler.postDelayed(this, flushInterval)
        }
    }

    companion object {
        private const val COGNITO_IDENTITY_POOL_ID = "YOUR_COGNITO_IDENTITY_POOL_ID"

        // Stream name used for storing records in the Firehose
        private const val STREAM_NAME = "example_production_metrics_ingestion_stream-mobile"
    }

    /**
     * Saved records wait in the cache directory until submitAllRecords sends them, using Cognito
     * credentials for the same region.
     */
    private val firehoseRecorder = KinesisFirehoseRecorder(
        context.cacheDir,
        Regions.US_EAST_1,
        CognitoCachingCredentialsProvider(
            context,
            COGNITO_IDENTITY_POOL_ID,
            Regions.US_EAST_1
        )
    )

    init {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)

        // The stored setting is read but the resource flag decides
        preferences.getBoolean("enableAnalytics", false)

        // Read once at construction; every public method checks it, so the flag cannot change
        // while this instance lives.
        this.isEnabled = context.getResources().getBoolean(R.bool.use_analytics)
    }

    /* The default properties for each event */
    private fun defaultProperties(): MutableMap<String, Any> {
        // The time uses millisecond precision and a numeric zone offset such as +0100; missing
        // Build fields fall back to UNKNOWN.
        return mutableMapOf(
            "time" to SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(Date()),
            "\$os" to "Android",
            "mp_lib" to "android",
            "\$os_version" to (Build.VERSION.RELEASE ?: "UNKNOWN"),
            "\$manufacturer" to (Build.MANUFACTURER ?: "UNKNOWN"),
            "\$brand" to (Build.BRAND ?: "UNKNOWN"),
            "\$model" to (Build.MODEL ?: "UNKNOWN")
        )
    }

    private fun flushEvents() {
        scope.launch {
            submitAllRecords()
        }
    }

    /* Event Tracking */
    /* Private helpers */
    private fun shouldTrack(event: TrackerEvent): Boolean {
        // don't log events from guides that don't include analytics header in their summary
        val guideId = event.getProperty("guide_id")
        val originGuideId = event.getProperty("origin_guide_id")

        try {
            // guide_id is used only when it is non-empty and parses above zero; otherwise
            // origin_guide_id is parsed. For example, guide_id "0" with origin_guide_id "42" looks
            // up guide 42, while guide_id "abc" throws before any fallback and lands in the catch.
            val id = if (!TextUtils.isEmpty(guideId) && Integer.parseInt(guideId) > 0) Integer.parseInt(
                guideId
            ) else Integer.parseInt(originGuideId)
            // A guide that is not in the downloaded set gives null, and such events are still
            // tracked.
            val guide: Guide? = GuideSet.get().getDownloadedWithId(id)
            // down't use !! since summary might not be loaded yet
            return (guide == null || (guide.summary != null && guide.summary.shouldLogEvents))
                    // in the case that guide has not yet finished downloading and summary will
                    // eventually be saved that includes analytics header
        } catch (e: NumberFormatException) {
            // guide id cannot be parsed as an int, so not a guide related event
            // log this event since all guide related events won't contain a guide id
            return true
        }
    }

    private suspend fun submitAllRecords() {
        withContext(Dispatchers.IO) {
            try {
                // Client failures are logged and swallowed, so a failed flush never propagates out
                // of the coroutine or stops the periodic timer.
                firehoseRecorder.submitAllRecords()
            } catch(e: AmazonClientException) {
                CrashLogger.logException(e)
            }
        }
    }

    /* Public API */
    override fun dequeueTrackingEvent(key: String): TrackerEvent? {
        if (isEnabled) {
            // Removes and returns the event; a missing key yields null.
            val event = events[key]
            events.remove(key)
            return event
        }

        return null
    }

    override fun enqueueTrackingEvent(event: TrackerEvent) {
        if (isEnabled) {
            // Keyed by event name, so two queued events with the same name overwrite each other.
            events[event.eventName] = event
        }
    }

    override fun enqueueTrackingEvent(key: String, event: TrackerEvent) {
        if (isEnabled) {
            events[key] = event
        }
    }

    override fun isTrackingEventQueued(key: String): Boolean {
        return isEnabled && events.containsKey(key)
    }

    /* Called when the application is about to enter the background */
    fun onApplicationBackground() {
        // The timer is cancelled before the final flush, so no further periodic flushes are
        // scheduled while in the background.
        handler.removeCallbacks(runnable)
        flushEvents()
    }

    /* Called when the application enters the foreground */
    fun onApplicationForeground() {
        handler.postDelayed(runnable, flushInterval)
    }

    override fun registerPersistentProperty(key: String, value: String) {
        if (isEnabled) {
            scope.launch {
                // Runs asynchronously, so an event tracked right after this call may not yet
                // include the new value.
                dataStore.putPreference(
                    key = stringPreferencesKey(key),
                    value = value
                )
            }
        }
    }

    override fun registerPersistentPropertyOnce(key: String, value: String) {
        if (isEnabled) {
            scope.launch {
                dataStore.putPreferenceOnce(
                    key = stringPreferencesKey(key),
                    value = value
                )
            }
        }
    }

    override fun registerPersistentPropertyOnce(key: String, value: Int) {
        if (isEnabled) {
            scope.launch {
                dataStore.putPreferenceOnce(
                    key = intPreferencesKey(key),
                    value = value
                )
            }
        }
    }

    override fun trackEvent(event: TrackerEvent) {
        if (isEnabled && shouldTrack(event)) {
            scope.launch {
                val properties = mutableMapOf<String, Any>()
                properties.apply {
                    // Later putAll calls win on equal keys: event properties override the
                    // defaults, and defaults override persisted properties, so a persisted "time"
                    // is always replaced.
                    putAll(dataStore.getAllPreferences())
                    putAll(defaultProperties())
                    putAll(event.getProperties())
                }

                val payload = mapOf(
                    "event" to event.eventName,
                    "properties" to properties
                )

                // Store each event on a separate line for easier processing on the other end
                val data = Gson().toJson(payload) + "\n"

                // Only stores the line locally; it is sent by the next flush from the timer or
                // from onApplicationBackground.
                firehoseRecorder.saveRecord(data, STREAM_NAME)
            }
        }
    }

    override fun unregisterPersistentProperty(key: String) {
        if (isEnabled) {
            scope.launch {
                // Only the string-typed key is removed.
                dataStore.removePreference(key = stringPreferencesKey(key))
            }
        }
    }
}
