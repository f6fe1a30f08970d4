/*
 * Applies a user's accept or decline of a meeting invitation to the local database once the server
 * call has answered. Each Retrofit callback checks the response and, on a 2xx or a 400, starts an
 * AsyncTask subclass. That task sets the invitation status and the schedule item's hidden flag,
 * clears its reminder, writes both through one greenDAO session and then calls the ad-hoc schedule
 * sync, all on a worker thread. The shared base class then posts refresh events on the main thread
 * and calls onSuccess. Listener.onFailure is reached only from the callbacks, on other HTTP codes
 * or a transport failure.
 */
package com.sydato.android.persistence

import org.greenrobot.eventbus.EventBus

import android.content.Context
import android.os.AsyncTask

import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil
import com.sydato.android.schedule.fragment.ScheduleFragment
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.MeetingInvitation

import java.net.HttpURLConnection

import okhttp3.ResponseBody

import org.greenrobot.greendao.DaoException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object MeetingInviteModifier {

    /**
     * Returns at once; the listener hears onSuccess later on the main thread, after the database
     * write and the sync call have run.
     */
    fun setInviteAsAccepted(context: Context, item: AdHocScheduleItem, invite: MeetingInvitation, listener: Listener)  {
        val asyncInviteAccept = AsyncInviteAccept(context, item, invite, listener)
        asyncInviteAccept.execute()
    }

    fun setInviteAsDeclined(context: Context, item: AdHocScheduleItem, invite: MeetingInvitation, listener: Listener) {
        val asyncInviteDecline = AsyncInviteDecline(context, item, invite, listener)
        asyncInviteDecline.execute()
    }

    private class AsyncInviteAccept(
            context: Context,
            item: AdHocScheduleItem,
            invite: MeetingInvitation,
            listener: Listener
    ) : AsyncInviteScheduleModifier(context, item, invite, listener) {
        /**
         * Runs on the AsyncTask worker thread. The fields are changed in memory first, so both
         * update calls write the new values together.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            invite.status = "Accepted"
            item.setHidden(false)
            item.setReminderMinutesBefore(0)

            // Because the DaoException is swallowed, onPostExecute still runs and the listener is
            // told onSuccess even when neither row was written.
            try {
                val session = GuidebookDatabase(context).newAppSession()
                session.meetingInvitationDao.update(invite)
                session.adHocScheduleItemDao.update(item)
            } catch (e: DaoException) {
                // Update failures are ignored
            }
            // Runs whether or not the updates above succeeded, and before onPostExecute, so
            // observers refresh only after it returns.
            AdHocScheduleUtil.syncDown(context)
            return null
        }
    }

    private class AsyncInviteDecline(
            context: Context,
            item: AdHocScheduleItem,
            invite: MeetingInvitation, listener: Listener
    ) : AsyncInviteScheduleModifier(context, item, invite, listener) {
        /**
         * Mirror of the accept task, except that the status text differs and the item is hidden so
         * it drops out of the schedule.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            invite.status = "Rejected"
            item.setHidden(true)
            item.setReminderMinutesBefore(0)

            try {
                val session = GuidebookDatabase(context).newAppSession()
                session.meetingInvitationDao.update(invite)
                session.adHocScheduleItemDao.update(item)
            } catch (e: DaoException) {
                // Update failures are ignored
            }
            AdHocScheduleUtil.syncDown(context)
            return null
        }
    }

    /**
     * Holds the state that both tasks share and supplies the main-thread completion step, so a
     * subclass only has to implement doInBackground.
     */
    private abstract class AsyncInviteScheduleModifier(
            protected val context: Context,
            protected val item: AdHocScheduleItem,
            protected val invite: MeetingInvitation,
            private val listener: MeetingInviteModifier.Listener
    ) : AsyncTask<Void, Void, Void>() {

        /**
         * Called by AsyncTask on the main thread after doInBackground returns, so the event bus
         * post, the schedule refresh and the listener all run on the UI thread.
         */
        override fun onPostExecute(void: Void?) {
            EventBus.getDefault().post(MyScheduleUpdateEvent())
            ScheduleFragment.NotifyDataSetChanged().post()
            listener.onSuccess()
        }
    }

    interface Listener {
        fun onSuccess()
        fun onFailure()
    }

    class AcceptMeetingInviteCallback(
            private val context: Context,
            private val item: AdHocScheduleItem,
            private val invite: MeetingInvitation,
            private val listener: Listener
    ) : Callback<ResponseBody> {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            // A 400 is treated like success. For example, code 200 or 400 leads to the local
            // accept, while 500 or 403 goes to listener.onFailure with nothing written.
            if (response.isSuccessful || response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                setInviteAsAccepted(context, item, invite, listener)
            } else {
                listener.onFailure()
            }
        }

        /**
         * A network or parse failure leaves the local invitation and item untouched.
         */
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            listener.onFailure()
        }
    }

    class RejectMeetingInviteCallback(
            private val context: Context,
            private val item: AdHocScheduleItem,
            private val invite: MeetingInvitation,
            private val listener: Listener
    ) : Callback<ResponseBody> {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            // Same rule as the accept callback: 2xx or 400 hides the item locally, and any other
            // code reports failure.
            if (response.isSuccessful || response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                setInviteAsDeclined(context, item, invite, listener)
            } else {
                listener.onFailure()
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            listener.onFailure()
        }
    }
}
