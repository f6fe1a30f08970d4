package com.sydato.attendees.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.sydato.module_common.GuideParams

/**
 * Invites another attendee to meet: opens the new-meeting screen of the guide's schedule
 * (CreateAdHocEventActivity) with that attendee already among the guests.
 */
object MeetingInviteUtil {
    private const val CREATE_MEETING_ACTIVITY =
        "com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity"

    /** The extra of the new-meeting screen that names its first guest. */
    private const val INITIAL_GUEST_KEY = "initialguestkey"

    @JvmStatic
    fun inviteToMeet(context: Context, guideId: Int, otherUserId: Int) {
        val intent = Intent().setClassName(context, CREATE_MEETING_ACTIVITY)
        GuideParams(guideId).setAsExtras(intent)
        intent.putExtra(INITIAL_GUEST_KEY, otherUserId.toLong())
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
