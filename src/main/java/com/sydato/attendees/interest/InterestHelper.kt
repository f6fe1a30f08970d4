/*
 * Fetches the current guide's interests on a background thread and hands a non-null result to the
 * listener on the main thread. doInBackground runs loadInterests, which first takes the cached
 * list if the cache was checked less than a minute ago and then still asks the network. A non-null
 * network list becomes the result and, when it is not empty, replaces the cache contents. The
 * cache is built once at construction and is absent when no guide is set, in which case only the
 * network path applies.
 */
package com.sydato.attendees.interest

import android.content.Context
import android.os.AsyncTask
import com.sydato.attendees.NetworkingApi
import com.sydato.crashlogger.CrashLogger
import com.sydato.models.Interest
import com.sydato.persistence.cache.InterestCache
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import java.io.IOException
import java.util.concurrent.TimeUnit

class InterestHelper(
    private val context: Context,
    private val listener: Listener,
) : AsyncTask<Void?, Void?, List<Interest>?>() {
    private val api: NetworkingApi = RetrofitProvider.newBuilderApi(NetworkingApi::class.java)
    private var interestsResult: List<Interest> = emptyList()
    private val interestCache: InterestCache? = createInterestCache()
    /**
     * Freshness window of one minute: a check 30 000 ms ago gives 30 000 < 60 000, so the cache
     * counts as fresh.
     */
    private val DATA_UPDATE_INTERVAL_MS: Long = TimeUnit.MINUTES.toMillis(1)
    private val threadName: String = "InterestHelper"

    override fun onPostExecute(result: List<Interest>?) {
        super.onPostExecute(result)
        if (result != null) {
            listener.onInterestDataFetched(result)
        }
    }

    override fun doInBackground(vararg params: Void?): List<Interest>? {
        Thread.currentThread().name = threadName
        loadInterests()
        return interestsResult
    }

    private fun loadInterests() {
        // A fresh cache fills the result first; that list is what gets returned if the network
        // step below produces no list.
        if (interestCache != null && shouldLoadFromCache(interestCache.lastTimeChecked)) {
            interestsResult = loadInterestsFromCache()
        }
        val interests = try {
            // A body that is not a List becomes null through as?, and an IOException is also
            // turned into null, so either ends the method with the earlier result kept.
            api.getInterests(GlobalsUtil.GUIDE_ID.toString()).execute().body() as? List<Interest>
        } catch (e: IOException) {
            null
        }
        if (interests == null) {
            CrashLogger.log("Null interests")
            return
        }
        cacheInterests(interests)

        interestsResult = interests
    }

    private fun createInterestCache(): InterestCache? {
        // With no current guide there is no cache, which disables both the cache read and the
        // cache write.
        val guideId = if (GlobalsUtil.GUIDE != null) GlobalsUtil.GUIDE.getGuideId().toString() else null
        return if (guideId != null) InterestCache(context, guideId) else null
    }

    private fun loadInterestsFromCache(): List<Interest> {
        if (interestCache != null && interestCache.count() > 0) {
            val interests = interestCache.readAll<Interest>()
            if (interests != null) {
                return interests
            }
        }
        return emptyList<Interest>()
    }

    private fun shouldLoadFromCache(lastTimeChecked: Long): Boolean {
        // A zero timestamp means the cache was never checked, so it is never treated as fresh.
        return lastTimeChecked != 0L && System.currentTimeMillis() - lastTimeChecked < DATA_UPDATE_INTERVAL_MS
    }

    private fun cacheInterests(interests: List<Interest?>?) {
        // An empty or null list leaves both the cached rows and the check time untouched.
        if (interests != null && !interests.isEmpty()) {
            if (interestCache != null) {
                // The new list is written only after the old rows are deleted, so it replaces them
                // rather than adding to them; the check time below is updated whether or not the
                // delete succeeded.
                if (interestCache.deleteAll(true)) {
                    interestCache.write(interests)
                }
            }
            if (interestCache != null) {
                interestCache.updateLastTimeChecked()
            }
        }
    }
}
