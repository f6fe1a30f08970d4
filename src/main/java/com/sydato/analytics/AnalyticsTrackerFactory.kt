/*
 * Holds one lazily created, process-wide AnalyticsTrackerFactory whose settable tracker field
 * callers share.
 */
package com.sydato.analytics

class AnalyticsTrackerFactory private constructor() {
    var tracker: AnalyticsTracker? = null

    companion object {
        @Volatile
        private var instance: AnalyticsTrackerFactory? = null

        @JvmStatic
        fun getInstance(): AnalyticsTrackerFactory {
            if (instance == null) {
                synchronized(AnalyticsTrackerFactory::class.java) {
                    // The second null check, made inside the lock, stops two racing threads from
                    // each creating an instance.
                    if (instance == null) {
                        instance = AnalyticsTrackerFactory()
                    }
                }
            }
            return instance!!
        }
    }
}
