package com.sydato.android.schedule.adhoc.util

import android.content.Context
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.MeetingInvitation
import com.sydato.persistence.MeetingInvitationDao

/**
 * Keeps the stored invitations of a meeting in step with the server's copy: the meeting's stored
 * invitations are cleared and the given ones saved in their place.
 */
class MeetingInvitationUtil {

    companion object {

        /**
         * Replaces the stored invitations of every meeting the given invitations belong to.
         * Null or empty input changes nothing, since there is no meeting to clear.
         */
        fun saveMeetingInvitationsAndClear(context: Context, invitations: List<MeetingInvitation>?) {
            if (invitations.isNullOrEmpty()) return
            val dao = invitationDao(context)
            dao.database.beginTransaction()
            try {
                invitations.mapNotNull { it.meetingId }.distinct().forEach { clearMeeting(dao, it) }
                saveAll(dao, invitations)
                dao.database.setTransactionSuccessful()
            } finally {
                dao.database.endTransaction()
            }
        }

        /**
         * Replaces the stored invitations of meeting [meetingId] with [invitations]; null or empty
         * invitations leave the meeting with none. A null meeting id changes nothing.
         */
        fun saveMeetingInvitationsAndClear(context: Context, meetingId: Int?, invitations: List<MeetingInvitation>?) {
            if (meetingId == null) return
            val dao = invitationDao(context)
            dao.database.beginTransaction()
            try {
                clearMeeting(dao, meetingId)
                if (!invitations.isNullOrEmpty()) {
                    invitations.forEach { it.meetingId = meetingId }
                    saveAll(dao, invitations)
                }
                dao.database.setTransactionSuccessful()
            } finally {
                dao.database.endTransaction()
            }
        }

        /**
         * The guest ids of the invitations, in their order; invitations without a guest are skipped.
         */
        fun guestIdsFromMeetingInvitations(invitations: List<MeetingInvitation>?): LongArray {
            return invitations.orEmpty().mapNotNull { it.guestId?.toLong() }.toLongArray()
        }

        private fun invitationDao(context: Context): MeetingInvitationDao =
                GuidebookDatabase(context).newAppSession().meetingInvitationDao

        private fun clearMeeting(dao: MeetingInvitationDao, meetingId: Int) {
            dao.queryBuilder()
                    .where(MeetingInvitationDao.Properties.MeetingId.eq(meetingId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()
            dao.detachAll()
        }

        private fun saveAll(dao: MeetingInvitationDao, invitations: List<MeetingInvitation>) {
            // Each invitation keeps the backend's id, which its answer (accept, reject) names.
            dao.insertOrReplaceInTx(invitations)
        }
    }
}
