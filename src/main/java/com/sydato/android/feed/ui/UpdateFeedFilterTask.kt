package com.sydato.android.feed.ui

import android.content.Context
import com.sydato.android.feed.AsyncFeedFilterTask
import com.sydato.models.feed.card.FeedCard

/**
 * Filters a freshly fetched feed in the background; when it holds cards the shown list lacks, they
 * wait in the fragment behind its "new posts" pill.
 */
class UpdateFeedFilterTask(
    private val fragment: FullFeedFragment,
    feedCards: List<FeedCard?>?,
    context: Context
) : AsyncFeedFilterTask(feedCards, context) {

    override fun onPostExecute(result: List<FeedCard?>?) {
        super.onPostExecute(result)
        if (isCancelled || result.isNullOrEmpty()) return
        if (FeedUpdateOffer.offer(fragment, result.filterNotNull())) {
            fragment.showUpdatePill()
        }
    }
}
