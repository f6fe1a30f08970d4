/*
 * Shows the feed list, loading it from the feed cache or the feed API, and polls the API in the
 * background so newer cards can be offered through an update pill. The first load goes through
 * getInitialItems, which reads the cache or enqueues a call answered by getFeedCallback; that
 * callback caches and filters the cards, then handleLocalChange stamps the cache's check time and
 * hides the pill. checkForUpdates starts a FeedUpdateThread that fetches on a fixed interval and
 * hands each response to UpdateFeedFilterTask together with this fragment. Tapping the pill
 * applies availableFeedUpdateCards in an AsyncTask and scrolls to the top, and onPause interrupts
 * the thread and cancels that task. EventBus feed and photo events, delivered on the main thread,
 * trigger photo picking after a login check and keep the adapter and cache in step.
 */
package com.sydato.android.feed.ui

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R as AppResources
import com.sydato.android.feed.AsyncFeedFilterTask
import com.sydato.android.feed.CreatePostActivity
import com.sydato.android.messaging.event.FeedEvent
import com.sydato.android.messaging.event.PhotoEvent
import com.sydato.android.registration.LoginActivity
import com.sydato.android.rest.api.FeedApi
import com.sydato.android.rest.response.GetFeedResponse
import com.sydato.android.spaces.SSOLoginSplashActivity
import com.sydato.android.util.AccountUtil
import com.sydato.android.util.FeedUtil
import com.sydato.android.util.PhotoAlbumUtil
import com.sydato.models.feed.card.FeedCard
import com.sydato.models.feed.card.Post
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.cache.FeedCache
import com.sydato.persistence.cache.PaperCache
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers
import com.sydato.util.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class FullFeedFragment : Hilt_FullFeedFragment() {
    /**
     * Looked up once in onCreateView; every use dereferences it with !!, so callers rely on
     * onCreateView having run first.
     */
    protected var updatePill: ComponentButton? = null
    protected var feedUpdateThread: FeedUpdateThread? = null

    /**
     * Cards waiting to be applied when the pill is tapped; null means nothing is pending, and the
     * list is cleared once applied or when the pill is hidden.
     */
    protected var availableFeedUpdateCards: MutableList<FeedCard>? = null
    protected var api: FeedApi? = null
    /**
     * Holds the pill's apply task so a new tap or onPause can cancel the previous one.
     */
    protected var asyncTaskFeedUpdate: AsyncTask<Void?, Void?, Void?>? = null
    /**
     * A successful response with a body is cached, filtered into the list and marked as a local
     * change; a successful empty body only ends loading.
     */
    protected var getFeedCallback: Callback<GetFeedResponse> = object : Callback<GetFeedResponse> {
        override fun onFailure(call: Call<GetFeedResponse>, t: Throwable) {
            onApiCallFailure(t.localizedMessage)
        }

        override fun onResponse(call: Call<GetFeedResponse>, response: Response<GetFeedResponse>) {
            if (response.isSuccessful) {
                if (response.body() != null) {
                    val feedResponse = response.body()
                    cacheFeedCards(feedResponse!!.cards)
                    filterAndSetFeedItems(feedResponse.cards)
                    handleLocalChange()
                } else {
                    onFinishedSettingAllItems()
                }
            } else {
                // A 401 for a gated SSO client reopens the SSO splash with request code 11, which
                // onActivityObserverResult answers by fetching again; the failure is still
                // reported.
                if (response.code() == 401 && AccountUtil.isGatedSSOClient()) {
                    SSOLoginSplashActivity.startForResultCurrentSpace(requireActivity(), 11)
                }
                onApiCallFailure(response.message())
            }
        }
    }
    /**
     * Keeps the pill positioned under the banner while the list scrolls.
     */
    protected var updatePillOnScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                translateUpdatePillRelativeToBanner()
            }
        }

     /**
      * Registered as a property initializer so registration happens during construction, as the
      * Activity Result API requires; a null uri means the picker was dismissed and nothing
      * happens. A picked image opens CreatePostActivity with no album selected.
      */
     private val pickMedia = registerForActivityResult(PickVisualMedia()) { uri ->
        if (uri != null) {
            val intent = CreatePostActivity.createGuideContentTypeIntent(activity)
            val bundle = Bundle()
            bundle.putBoolean("photo_upload", true)
            bundle.putString("image_uri", uri.toString())
            bundle.putLong("album_id", CreatePostActivity.NO_ALBUM_ID)
            intent.putExtras(bundle)
            requireActivity().startActivity(intent)
        }
    }

    /**
     * One-shot observer: it unregisters itself on the first result of any kind and opens the
     * picker only after a successful login with request code 13.
     */
    private fun attachObserver() {
        val observer: ActivityDelegate.Observer = object : ActivityDelegate.Observer() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
                if (resultCode == Activity.RESULT_OK && requestCode == 13) {
                    launchPhotoPicker()
                }
                (requireActivity() as ObservableActivity).activityObservable.unregister(this)
                return super.onActivityResult(requestCode, resultCode, data)
            }
        }
        (requireActivity() as ObservableActivity).activityObservable.register(observer)
    }

    /**
     * Gated SSO clients and logged-in users go straight to the picker; anyone else is offered a
     * login whose result is caught by the observer registered just before LoginActivity starts.
     */
    private fun checkLoginAndLaunchPhotoPicker() {
        if (!AccountUtil.isGatedSSOClient() && !BaseSessionState.getInstance().isUserLoggedIn) {
            AlertDialog.Builder(requireContext())
                .setMessage(resources.getString(AppResources.string.LOGIN_TO_ADD_PHOTO))
                .setPositiveButton(AppResources.string.LOG_IN) { _, _ ->
                    attachObserver()
                    LoginActivity.startForResult(requireActivity(), 13)
                }
                .setNegativeButton(AppResources.string.CANCEL, null)
                .show()
        }
        else {
            launchPhotoPicker()
        }
    }

    /**
     * Acts only while the pill is visible, and drops any pending cards so a stale batch cannot be
     * applied later.
     */
    private fun hideUpdatePill() {
        if (updatePill!!.visibility == View.VISIBLE) {
            updatePill!!.visibility = View.GONE

            if(availableFeedUpdateCards == null) return
            if(availableFeedUpdateCards?.isNotEmpty() == true) availableFeedUpdateCards?.clear()
        }
    }

    private fun launchPhotoPicker(){
        pickMedia.launch(PickVisualMediaRequest(ImageOnly))
    }

    /**
     * waitInitially delays the first fetch by one interval; loop repeats the fetch every interval,
     * otherwise the thread fetches once and ends.
     */
    protected inner class FeedUpdateThread(var waitInitially: Boolean, var loop: Boolean) : Thread() {
        private var filterTask: AsyncFeedFilterTask? = null
        /**
         * Also cancels the filter task already handed off, so an interrupted poll does not go on
         * to update the list.
         */
        override fun interrupt() {
            super.interrupt()
            if (filterTask != null) filterTask!!.cancel(true)
        }

        override fun run() {
            try {
                // Sleeping zero milliseconds makes the first fetch immediate.
                sleep((if (waitInitially) UPDATE_INTERVAL_MS else 0).toLong())
                while (true) {
                    var feedResponse: GetFeedResponse? = null
                    try {
                        // A blocking execute is used because this runs off the main thread; an
                        // empty product identifier is sent when no guide is set.
                        feedResponse = api!!
                            .getFeed(if (GlobalsUtil.GUIDE != null) GlobalsUtil.GUIDE.productIdentifier else "",)
                            .execute()
                            .body()
                    } catch (e: IOException) {
                        Log.w("FeedFragment", "feed update request failed.", e)
                    }
                    // If the fetch threw IOException or returned no body, feedResponse is null.
                    // In loop mode the thread then waits one interval and tries again.
                    if (feedResponse == null) {
                        if (!loop) return
                        sleep(UPDATE_INTERVAL_MS)
                        continue
                    }
                    // context!! throws NullPointerException once the fragment is detached; the
                    // catch below ends the thread without logging.
                    filterTask = UpdateFeedFilterTask(
                        this@FullFeedFragment,
                        feedResponse!!.cards, context!!.applicationContext
                    )
                    // In loop mode the task runs and the thread waits one interval before the next
                    // fetch; otherwise the single fetch ends here.
                    if (loop) {
                        filterTask!!.execute()
                        sleep(UPDATE_INTERVAL_MS)
                    } else {
                        filterTask!!.execute()
                        return
                    }
                }
            } catch (e: InterruptedException) {
                // An interrupt while sleeping lands here, which is how onPause stops polling.
                Log.d("FeedFragment", "update pill thread interrupted.")
            } catch (e: NullPointerException) {
                // nothing to do here
            }
        }
    }

    /**
     * Posts to the main looper so it can be called from a background thread; removing the listener
     * before adding it keeps only one copy registered.
     */
    internal fun showUpdatePill() {
        Handler(Looper.getMainLooper()).post {
            translateUpdatePillRelativeToBanner()
            recyclerView.removeOnScrollListener(updatePillOnScrollListener)
            recyclerView.addOnScrollListener(updatePillOnScrollListener)
            updatePill!!.visibility = View.VISIBLE
        }
    }

    /**
     * The first check waits a full interval when there is no cache, the cache is empty, or it was
     * checked less than one interval ago; a cache last checked longer ago is polled at once.
     */
    private fun startFeedUpdateThread() {
        val feedCache: PaperCache? = feedCache
        val waitBeforeFirstCheck = feedCache == null || feedCache.count() <= 0 || System.currentTimeMillis() - feedCache.lastTimeChecked < UPDATE_INTERVAL_MS
        feedUpdateThread = FeedUpdateThread(waitBeforeFirstCheck, true).apply { start() }
        FeedUtil.trackFeedView()
    }

    override fun checkForUpdates() {
        startFeedUpdateThread()
    }

    protected fun cancelAsyncTaskFeedUpdate() {
        if (asyncTaskFeedUpdate != null) asyncTaskFeedUpdate!!.cancel(true)
    }

    /**
     * Hands the base class the same cache that getInitialItems reads.
     */
    override fun getFeedCacheForInitialLoad(): FeedCache {
        return this.feedCache
    }

    /**
     * Asynchronous fetch; the result arrives in getFeedCallback on Retrofit's callback thread.
     */
    override fun getFeedItems() {
        api!!
            .getFeed(if (GlobalsUtil.GUIDE != null) GlobalsUtil.GUIDE.productIdentifier else "")
            .enqueue(getFeedCallback)
    }

    /**
     * A non-empty cache is shown without a network call; only an absent or empty cache triggers a
     * fetch.
     */
    override fun getInitialItems() {
        if (feedCache != null && feedCache.count() > 0) {
            loadCardsFromCache()
        } else {
            getFeedItems()
        }
    }

    /**
     * Stamping the check time restarts the interval used by startFeedUpdateThread and
     * onPullToRefresh; with no cache, nothing is stamped and the pill stays as it is.
     */
    override fun handleLocalChange() {
        if (feedCache != null) {
            feedCache.updateLastTimeChecked()
            hideUpdatePill()
        }
    }

    /**
     * Returns false when either the cards or the adapter is missing.
     */
    protected fun hasFeedChanges(feedCards: List<FeedCard?>?): Boolean {
        if (feedCards != null && adapter != null) {
            return responseHasNewCards(adapter.allObjects, feedCards)
        }
        return false
    }

    override fun initializeRestClient() {
        api = RetrofitProvider.newBuilderApi(FeedApi::class.java)
    }

    override fun isUserPostingDisabled(): Boolean {
        return FeedUtil.isInteractPostingDisabled()
    }

    /**
     * Request code 11 comes from the SSO splash opened on a 401, so a successful login refetches
     * the feed.
     */
    override fun onActivityObserverResult(requestCode: Int, resultCode: Int, data: Intent) {
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            getFeedItems()
        }
    }

    /**
     * contentView is reused across view recreation, so the pill lookup and its click listener are
     * set up only once.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState)
            updatePill = contentView.findViewById(AppResources.id.feedUpdatePill)
            // A tap hides the pill and detaches its scroll listener; pending cards are cached and
            // filtered in the background, then the list snaps to the top on the main thread.
            updatePill!!.setOnClickListener {
                updatePill!!.visibility = View.GONE
                recyclerView.removeOnScrollListener(updatePillOnScrollListener)
                if (availableFeedUpdateCards != null) {
                    cancelAsyncTaskFeedUpdate()
                    asyncTaskFeedUpdate = object : AsyncTask<Void?, Void?, Void?>() {
                        protected override fun doInBackground(vararg voids: Void?): Void? {
                            cacheFeedCards(availableFeedUpdateCards)
                            // The ArrayList copy is handed to filtering before the shared list is
                            // cleared on the next line.
                            filterAndSetFeedItems(ArrayList(availableFeedUpdateCards))
                            availableFeedUpdateCards!!.clear()
                            return null
                        }

                        override fun onPostExecute(unused: Void?) {
                            super.onPostExecute(unused)
                            (recyclerView.layoutManager as LinearLayoutManagerWithCustomScrollers?)!!
                                .snapToPosition(0)
                        }
                    }
                    asyncTaskFeedUpdate!!.execute()
                }
            }
        }
        return contentView
    }

    /**
     * Photo picking for JOIN_THE_FUN is offered only when the guide has photo albums; a check-in
     * removes the card from both the adapter and the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: FeedEvent) {
        when (event.eventType) {
            FeedEvent.EventType.JOIN_THE_FUN -> {
                if (!PhotoAlbumUtil.getGuideAlbumIds(context).isEmpty()) {
                    checkLoginAndLaunchPhotoPicker()
                }
            }
            FeedEvent.EventType.CHECKED_IN -> {
                adapter.removeItem(event.feedItem)
                if (feedCache != null) feedCache.delete(event.feedItem)
            }
            FeedEvent.EventType.SESSION_UPDATED -> {
                if (adapter != null) {
                    // The My Schedule item is removed only when the session id list exists and is
                    // empty; a null list leaves it in place.
                    if (FeedUtil.getMyScheduleSessionIds() != null && FeedUtil.getMyScheduleSessionIds().isEmpty()) {
                        adapter.removeMyScheduleItem()
                    }
                    refreshSessionCards()
                }
            }
            FeedEvent.EventType.CHECK_IN_ERROR -> adapter.notifyItemChanged(
                adapter.findSessionCardIndex(event.feedItem.cardViewType)
            )
            else -> super.onEvent(event)
        }
    }

    /**
     * For a deleted photo, every Post whose photo id and album id both match is deleted from the
     * cache and followed by handleLocalChange; the adapter's items are not touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PhotoEvent) {
        when (event.eventType) {
            PhotoEvent.EventType.UPLOAD_FAILURE -> ToastUtil.showToastBottom(context, AppResources.string.UPLOAD_PHOTO_ERROR)
            PhotoEvent.EventType.DELETED -> {
                val feedItems = if(adapter != null) adapter.allItems else null
                if (feedItems != null && feedItems.isNotEmpty()) {
                    for (item in feedItems) {
                        if (item?.getObject() != null) {
                            val feedCard = item.getObject() as FeedCard
                            if (feedCard.cardType != null && item.getObject() is Post) {
                                val post = item.getObject() as Post
                                if (post.photo != null && post.photo.id == event.photoId) {
                                    if (post.photo.albumId == event.albumId) {
                                        if (feedCache != null) feedCache.delete(feedCard)
                                        handleLocalChange()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Stops polling and any pending apply before the fragment leaves the foreground.
     */
    override fun onPause() {
        if (feedUpdateThread != null) feedUpdateThread!!.interrupt()
        cancelAsyncTaskFeedUpdate()
        super.onPause()
    }

    /**
     * Refetches only when the cache was last checked more than one interval ago, so quick repeat
     * pulls just end the refresh; without a cache it never refetches, and the pill is hidden in
     * both cases.
     */
    override fun onPullToRefresh() {
        if (feedCache != null && System.currentTimeMillis() - feedCache.lastTimeChecked > UPDATE_INTERVAL_MS) {
            getFeedItems()
            FeedUtil.trackRefresh(true)
        } else {
            FeedUtil.trackRefresh(false)
            onFinishedSettingAllItems()
        }
        hideUpdatePill()
    }

    /**
     * Each non-null session card is redrawn at the index the adapter finds for its view type, with
     * a null payload.
     */
    protected fun refreshSessionCards() {
        val sessionCards = adapter.allSessionCards
        if (sessionCards != null && !sessionCards.isEmpty()) {
            for (card in sessionCards) {
                if (card != null) {
                    adapter.notifyItemChanged(
                        adapter.findSessionCardIndex(card.cardViewType),
                        null
                    )
                }
            }
        }
    }

    /**
     * Counts response cards whose cardHash is absent from the local cards. Example: local hashes
     * {a, b} and response {a, b, c, d} give 2, so the result is true unless blocklistedItemCount
     * is also 2; a null response yields false and a null local list yields true.
     */
    protected fun responseHasNewCards(localCards: List<FeedCard?>?, responseCards: List<FeedCard?>?): Boolean {
        var newCards = 0
        if (responseCards == null) {
            return false
        } else if (localCards == null) {
            return true
        }
        val hashes = HashSet<Any?>()
        for (card in localCards) {
            if (card != null) hashes.add(card.cardHash)
        }
        for (card in responseCards) {
            if (card != null && !hashes.contains(card.cardHash)) newCards++
        }
        return newCards > 0 && newCards != blocklistedItemCount
    }

    /**
     * Searches only the RecyclerView, so a banner scrolled out of the list leaves the pill at zero
     * offset; a visible banner puts the pill just below its bottom edge.
     */
    protected fun translateUpdatePillRelativeToBanner() {
        val feedBanner = recyclerView.findViewById<View?>(AppResources.id.feedBanner)
        if (feedBanner != null && feedBanner.visibility == View.VISIBLE) {
            updatePill!!.translationY = feedBanner.y + feedBanner.height
        } else {
            updatePill!!.translationY = 0f
        }
    }
}
