/*
 * Copies the input cards into a mutable list when constructed, then walks that list once on a
 * background thread, removing cards in place and updating the ones it keeps. The guide database
 * session, its event DAO and whether any guide photo album accepts uploads are all resolved once,
 * before the loop. Ranked session cards keep only the ids that exist in the guide. My Schedule
 * cards keep only scheduled events that start within the next hour, and they mirror those ids into
 * FeedUtil. JoinTheFun cards need an upload album to stay, and postings get their like state and
 * like count filled in.
 */
package com.sydato.android.feed

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.util.FeedUtil
import com.sydato.android.util.LikeUtil
import com.sydato.android.util.PhotoAlbumUtil
import com.sydato.models.feed.card.FeedCard
import com.sydato.models.feed.card.JoinTheFun
import com.sydato.models.feed.card.Posting
import com.sydato.models.feed.card.SessionCard
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.guide.GuideEventDao
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.util.DateUtil

/**
 * Filters feed cards in the background, such as:
 *
 *  - session cards whose sessions are not in the guide
 *
 *  - My Schedule data based on the current time
 */
open class AsyncFeedFilterTask(inputFeedCards: List<FeedCard?>?, private val context: Context) :
    AsyncTask<Void?, Void?, List<FeedCard?>>() {

    /**
     * A separate copy of the input, so removals made here leave the caller's list unchanged; it is
     * protected so subclasses can reach it.
     */
    protected val feedCards: MutableList<FeedCard?>?
    private val inputFeedCards: List<FeedCard?>?

    init {
        feedCards = inputFeedCards?.toMutableList()
        this.inputFeedCards = inputFeedCards
    }

    open override fun doInBackground(vararg params: Void?): List<FeedCard?>? {
        // Null or empty input yields null, not an empty list.
        if (feedCards != null && !feedCards!!.isEmpty()) {

            val guide = GlobalsUtil.GUIDE
            // If the guide or its database is missing, the session and DAO are null, and every
            // session card and My Schedule card is then removed.
            val session = if (guide != null && guide.getDatabase(context) != null) GlobalsUtil.GUIDE!!.getDatabase(context).session else null
            val guideEventDao = if (session != null) session.guideEventDao else null
            var hasCustomPhotoAlbums = false
            val photoAlbumsExcludingUserSubmitted = PhotoAlbumUtil.getGuideAlbums(
                context
            )
            // The flag is OR-ed over all albums, so one URL with upload=true (case-insensitive) is
            // enough; a missing parameter parses as false.
            for (photoAlbum in photoAlbumsExcludingUserSubmitted) {
                val url = photoAlbum.getUrl()
                val uri = Uri.parse(url)
                val queryParam = uri.getQueryParameter("upload")
                val isAlbumForUpload = java.lang.Boolean.parseBoolean(queryParam)
                hasCustomPhotoAlbums = hasCustomPhotoAlbums or isAlbumForUpload
            }
            val feedCardIterator =
                feedCards!!.iterator()
            // An explicit iterator is used so remove() is allowed during the walk; removing
            // through the list itself would break the iteration.
            while (feedCardIterator.hasNext()) {
                val feedCard = feedCardIterator.next()
                // Null entries are skipped but stay in the returned list.
                if (feedCard == null) {
                    continue
                } else if (feedCard is SessionCard && ("most_popular_session" == feedCard.cardType || "upcoming_session" == feedCard.cardType || "limited_space_session" == feedCard.cardType)) {
                    val validatedSessionIds: MutableList<Int?> = ArrayList<Int?>()
                    if (null == guideEventDao || null == guideEventDao.queryBuilder()) {
                        feedCardIterator.remove()
                        continue
                    }
                    // Each id is looked up on its own; for example, ids [3, null, 7] with only 7
                    // in the guide leave [7]. If no id matches, the card is removed.
                    for (id in feedCard.sessionIds) {
                        if (id == null) {
                            continue
                        }
                        val guideEvent = guideEventDao.queryBuilder()
                            .where(GuideEventDao.Properties.Id.eq(id))
                            .unique()
                        if (guideEvent != null) {
                            validatedSessionIds.add(id)
                        }
                    }
                    if (!validatedSessionIds.isEmpty()) {
                        feedCard.sessionIds = validatedSessionIds
                    } else {
                        feedCardIterator.remove()
                    }
                } else if (feedCard is SessionCard && "my_schedule" == feedCard.cardType) {
                    // A logged-out user loses the card entirely, before the schedule is loaded.
                    if (!BaseSessionState.getInstance().isUserLoggedIn) {
                        feedCardIterator.remove()
                        continue
                    }
                    val myScheduleItems =
                        ScheduleUtil.loadMyScheduleItems(context)
                    if (myScheduleItems == null || myScheduleItems.isEmpty()) {
                        feedCardIterator.remove()
                        continue
                    }
                    val validatedSessionIds: MutableList<Int?> = ArrayList<Int?>()
                    if (null == guideEventDao || null == guideEventDao.queryBuilder()) {
                        feedCardIterator.remove()
                        continue
                    }
                    for (myScheduleItem in myScheduleItems) {
                        if (null == myScheduleItem) {
                            continue
                        }
                        val guideEvent = guideEventDao.queryBuilder()
                            .where(GuideEventDao.Properties.Id.eq(myScheduleItem.getId()))
                            .unique()
                        // An event is kept only if it exists in the guide and its localized start
                        // time falls within the next hour.
                        if (guideEvent != null && DateUtil.isInNextHour(
                                DateUtil.getLocalizedDate(
                                    context,
                                    guideEvent.getGuideZonedStartTimeString()
                                )
                            )
                        ) {
                            validatedSessionIds.add(myScheduleItem.getId().toInt())
                        }
                    }
                    if (!validatedSessionIds.isEmpty()) {
                        feedCard.sessionIds = (validatedSessionIds)
                        // Clearing before setting means the stored ids always equal the latest
                        // surviving card's ids; if no card survives, the stored ids are cleared.
                        FeedUtil.removeAllMyScheduleSessionIds()
                        FeedUtil.setMyScheduleSessionIds(validatedSessionIds)
                    } else {
                        feedCardIterator.remove()
                        FeedUtil.removeAllMyScheduleSessionIds()
                    }
                } else if (feedCard is JoinTheFun && !hasCustomPhotoAlbums) {
                    feedCardIterator.remove()
                } else if (feedCard is Posting) {
                    // Likes are tracked on the post's photo when it has one, otherwise on the
                    // posting itself.
                    var objectForIsLiked: Any? = FeedUtil.getPhotoFromPhotoPost(feedCard)
                    if (objectForIsLiked == null) {
                        objectForIsLiked = feedCard
                    }
                    feedCard.setLiked(LikeUtil.isLiked(context, objectForIsLiked))
                    feedCard.setLikeCount(LikeUtil.getLikeCount(context, objectForIsLiked))
                }
            }
            // Returns the same list object that feedCards holds, now filtered.
            return feedCards
        }
        return null
    }
}
