/*
 * Looks up ad hoc schedule items, meeting organizers and meeting invitations through a new
 * greenDAO session on each call, and each query returns at most one row through safeUnique.
 * Lookups keyed on the current user return null when no user is set. The owner and alarm checks
 * build on these queries: an item's owner is its meeting's organizer, or else the current user,
 * and an alarm shows for items the current user owns or has an accepted invitation to.
 */
package com.sydato.android.schedule.util

import android.content.Context
import com.sydato.crashlogger.CrashLogger
import com.sydato.models.User
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.AdHocScheduleItemDao
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.MeetingInvitation
import com.sydato.persistence.MeetingInvitationDao
import com.sydato.persistence.MeetingOrganizerDao
import com.sydato.persistence.util.GlobalsUtil
import org.greenrobot.greendao.DaoException
import org.greenrobot.greendao.query.QueryBuilder

object ScheduleUtilKotlin {

    // QueryBuilder.unique() throws a DaoException when more than one result is returned.
    // Log the exception and return null since the result was not really unique.
    private fun <T> safeUnique(qb: QueryBuilder<T>): T? {
        try {
            return qb.unique()
        } catch (e: DaoException) {
            // Running the query again as a list tells a real duplicate apart from other
            // DaoException causes; duplicates are logged as a generic exception and anything else
            // as the original one, and both cases return null.
            val items = qb.list()
            if (items != null && items.size >= 2) {
                val item1 = items.get(0)
                val item2 = items.get(1)
                item1.toString()
                item2.toString()
                e.toString()
                CrashLogger.logException(Exception("LoadUniqueException\n"))
            } else {
                CrashLogger.logException(e)
            }
            return null
        }
    }

    fun getAdHocScheduleItem(context: Context, guideId: Long, id: Long?): AdHocScheduleItem? {
        val qb = GuidebookDatabase(context).newAppSession().adHocScheduleItemDao.queryBuilder()

        // A guideId of -1 means no guide filter, so the lookup covers all guides.
        if (guideId != -1L)
            qb.where(AdHocScheduleItemDao.Properties.GuideId.eq(guideId))

        qb.where(AdHocScheduleItemDao.Properties.Id.eq(id))
        return safeUnique(qb)
    }

    fun getAdHocScheduleItemFromBuilderID(context: Context, guideId: Long, builderId: Long): AdHocScheduleItem? {
        val qb = GuidebookDatabase(context).newAppSession().adHocScheduleItemDao.queryBuilder()

        if (guideId != -1L)
            qb.where(AdHocScheduleItemDao.Properties.GuideId.eq(guideId))

        qb.where(AdHocScheduleItemDao.Properties.BuilderId.eq(builderId))
        return safeUnique(qb)
    }

    fun getAdHocScheduleItemOwner(context: Context, item: AdHocScheduleItem?): User {
        // Items without a meeting, or whose meeting has no single organizer row, fall back to the
        // current user as owner.
        if (item != null && item.meetingId != null) {
            val session = GuidebookDatabase(context).newAppSession()
            val meetingOrganizer = session.meetingOrganizerDao.queryBuilder().where(MeetingOrganizerDao.Properties.MeetingId.eq(item.meetingId))
            val organizer = safeUnique(meetingOrganizer)
            if (organizer != null)
                return organizer.toUser()
        }
        return GlobalsUtil.CURRENT_USER
    }

    fun getAdHocScheduleItemWithClientId(context: Context, guideId: Long, clientId: String, userId: Int?): AdHocScheduleItem? {
        val qb = GuidebookDatabase(context).newAppSession().adHocScheduleItemDao.queryBuilder()

        if (guideId != -1L)
            qb.where(AdHocScheduleItemDao.Properties.GuideId.eq(guideId))

        // A null userId leaves the user unconstrained, so the client id, plus the guide if one is
        // given, must pick out a single row.
        if (userId != null)
            qb.where(AdHocScheduleItemDao.Properties.UserId.eq(userId))

        qb.where(AdHocScheduleItemDao.Properties.ClientId.eq(clientId))

        return safeUnique(qb)
    }

    fun getMyRelevantAdHocScheduleItem(context: Context, invitation: MeetingInvitation): AdHocScheduleItem? {
        val user = GlobalsUtil.CURRENT_USER

        if (user != null) {
            val session = GuidebookDatabase(context).newAppSession()
            // The two conditions passed to where are combined with AND: the item must belong to
            // this meeting and to the current user.
            val qb = session.adHocScheduleItemDao.queryBuilder().where(AdHocScheduleItemDao.Properties.MeetingId.eq(invitation.meetingId), AdHocScheduleItemDao.Properties.UserId.eq(user.id))

            return safeUnique(qb)
        }
        return null
    }

    fun getMyRelevantMeetingInvitation(context: Context, item: AdHocScheduleItem): MeetingInvitation? {
        val user = GlobalsUtil.CURRENT_USER
        val meetingId = item.meetingId
        if (user != null && meetingId != null) {
            val qb = GuidebookDatabase(context).newAppSession().meetingInvitationDao.queryBuilder().where(MeetingInvitationDao.Properties.MeetingId.eq(meetingId), MeetingInvitationDao.Properties.GuestId.eq(user.id))
            return safeUnique(qb)
        }
        return null
    }

    fun getMyRelevantPendingMeetingInvitation(context: Context, item: AdHocScheduleItem): MeetingInvitation? {
        val user = GlobalsUtil.CURRENT_USER
        val meetingId = item.meetingId

        if (user != null && meetingId != null) {
            val session = GuidebookDatabase(context).newAppSession()
            // Only invitations whose status is exactly the string Pending match; any other status
            // gives null.
            val qb = session.meetingInvitationDao.queryBuilder().where(MeetingInvitationDao.Properties.MeetingId.eq(meetingId), MeetingInvitationDao.Properties.GuestId.eq(user.id), MeetingInvitationDao.Properties.Status.eq("Pending"))

            return safeUnique(qb)
        }
        return null
    }

    fun shouldShowAdHocAlarm(context: Context, eventId: Long, guideId: Long): Boolean {
        val item = getAdHocScheduleItem(context, guideId, eventId)
        if (item != null) {
            // An item with no meetingId counts as owned here, because the owner lookup falls back
            // to the current user; for example, a personal item returns true without any
            // invitation query.
            if (getAdHocScheduleItemOwner(context, item) == GlobalsUtil.CURRENT_USER) {
                return true
            } else {
                // For someone else's meeting, the alarm shows only when the current user's
                // invitation is Accepted; a Pending or missing invitation gives false.
                val invitation = getMyRelevantMeetingInvitation(context, item)
                if (invitation != null) {
                    return invitation.status == "Accepted"
                }
            }
        }
        return false
    }
}
