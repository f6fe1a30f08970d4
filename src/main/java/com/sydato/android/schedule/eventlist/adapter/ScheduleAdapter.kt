package com.sydato.android.schedule.eventlist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R as AppResources
import com.sydato.android.model.ScheduleRowData
import com.sydato.android.schedule.details.EventDetailsActivity
import com.sydato.android.schedule.details.fragment.EventDetailsFragment
import com.sydato.android.util.NowPositionCalculator
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.util.GlobalsUtil
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

/**
 * Rows of one schedule list under time headers (see [ScheduleRowData.headerId]); each guide
 * session row has a My Schedule check whose taps go to the listener, which decides what happens.
 * A row opens its session's details, or its meeting's; an invitation row offers its answers.
 */
class ScheduleAdapter(
    private val context: Context,
    private val dateTimeZone: DateTimeZone,
    private val isMySchedule: Boolean,
    rowData: List<ScheduleRowData>,
) : RecyclerView.Adapter<ScheduleAdapter.RowViewHolder>(),
    StickyRecyclerHeadersAdapter<ScheduleAdapter.HeaderViewHolder> {

    interface OnAddToMyScheduleListener {
        fun onAddToMySchedule(context: Context, position: Int)
    }

    class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(AppResources.id.scheduleRowTitle)
        val time: TextView = view.findViewById(AppResources.id.scheduleRowTime)
        val location: TextView = view.findViewById(AppResources.id.scheduleRowLocation)
        val check: CheckBox = view.findViewById(AppResources.id.scheduleRowCheck)
        val invite: MeetingInviteFooterView = view.findViewById(AppResources.id.scheduleRowInvite)
    }

    class HeaderViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    var rowData: List<ScheduleRowData> = rowData
        private set

    /** The row to scroll to for "now"; see [NowPositionCalculator]. */
    var nowPosition: Int = NowPositionCalculator(rowData, dateTimeZone).calculate()
        private set

    private var listener: OnAddToMyScheduleListener? = null

    fun setListener(listener: OnAddToMyScheduleListener?) {
        this.listener = listener
    }

    fun refresh(items: List<ScheduleRowData>) {
        rowData = items
        nowPosition = NowPositionCalculator(items, dateTimeZone).calculate()
        notifyDataSetChanged()
    }

    /** Puts the fresher copy of [event] (e.g. new capacity) into its row. */
    fun refreshItem(event: GuideEvent) {
        rowData.forEachIndexed { position, row ->
            if (!row.isAdHocEvent && row.guideEvent != null && row.eventId == event.id) {
                row.guideEvent = event
                notifyItemChanged(position)
            }
        }
    }

    override fun getItemCount(): Int = rowData.size

    override fun getItemId(position: Int): Long = rowData[position].eventId

    fun getRegistrationRequired(position: Int): Boolean =
        rowData[position].guideEvent?.registrationRequired == true

    /** Whether the row's check may be toggled: exactly when there is no message explaining why not. */
    fun isCheckItemAllowed(position: Int): Boolean = getItemClickToastMessage(position) == 0

    /**
     * Why the row's check cannot be toggled, or 0: sessions needing registration need a signed-in
     * user, open registration, and a free spot or a waitlist to add them.
     */
    @StringRes
    fun getItemClickToastMessage(position: Int): Int {
        val row = rowData[position]
        val event = row.guideEvent ?: return 0
        if (event.registrationRequired != true || row.isInMySchedule) return 0
        if (GlobalsUtil.CURRENT_USER == null) return AppResources.string.YOURE_NOT_LOGGED_IN
        val now = DateTime.now()
        val registrationEnd = event.userZonedRegistrationEndTime
        if (registrationEnd != null && now.isAfter(registrationEnd)) {
            return AppResources.string.YOURE_NOT_REGISTERED_REGISTRATION_CLOSED
        }
        val full = event.maxCapacity != null && event.registeredAttendees != null &&
            event.registeredAttendees >= event.maxCapacity
        if (full && event.waitlist != true) return AppResources.string.SESSION_IS_FULL
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder =
        RowViewHolder(LayoutInflater.from(parent.context).inflate(AppResources.layout.view_schedule_row, parent, false))

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val row = rowData[position]
        holder.title.text = row.eventTitleString
        holder.time.text = getTimeText(row)
        holder.location.text = row.locationText
        holder.location.visibility = if (row.locationText.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Ad hoc meetings and invitations are not added or removed from this list.
        val checkable = !row.isAdHocEvent && !row.isMeetingInvitation && row.guideEvent != null &&
            (isMySchedule || row.guideEvent.allowAdd != false)
        holder.check.visibility = if (checkable) View.VISIBLE else View.GONE
        holder.check.setOnClickListener(null)
        holder.check.isChecked = row.isInMySchedule
        holder.check.setOnClickListener {
            // The listener decides; the check shows the stored state until the list refreshes.
            holder.check.isChecked = row.isInMySchedule
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener?.onAddToMySchedule(it.context, adapterPosition)
            }
        }
        holder.invite.visibility = if (row.isMeetingInvitation) View.VISIBLE else View.GONE
        if (row.isMeetingInvitation) {
            holder.invite.bindInvite(row.meetingInvitation, row.adHocScheduleItem)
        }
        holder.itemView.setOnClickListener { openDetails(it.context, row) }
    }

    private fun openDetails(context: Context, row: ScheduleRowData) {
        val intent = EventDetailsActivity.getIntent(context, row.guideId.toLong(), row.eventId)
        if (row.isAdHocEvent || row.isMeetingInvitation) {
            // Meetings are ad hoc items, which the details show as meetings.
            intent.putExtra(EventDetailsFragment.AD_HOC, true)
            intent.putExtra("type", "meet")
        }
        context.startActivity(intent)
    }

    private fun getTimeText(row: ScheduleRowData): String {
        val event = row.guideEvent
        if (event != null) {
            if (event.allDay == true) return context.getString(AppResources.string.ALL_DAY)
            val start = event.guideZonedStartTime
            val end = event.guideZonedEndTime
            if (start != null) {
                val format = DateTimeFormat.shortTime()
                return if (end != null) "${format.print(start)} - ${format.print(end)}" else format.print(start)
            }
        }
        return row.startDate?.let { DateTimeFormat.shortTime().print(DateTime(it, dateTimeZone)) }.orEmpty()
    }

    override fun getHeaderId(position: Int): Long = rowData[position].headerId

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderViewHolder =
        HeaderViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(AppResources.layout.view_component_row_header_refresh, parent, false) as TextView
        )

    /** All-day rows say so; other sections are titled by their first row's start hour or day. */
    override fun onBindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {
        val row = rowData[position]
        val start = row.startDate?.let { DateTime(it, dateTimeZone) }
        holder.textView.text = when {
            row.headerId == ScheduleRowData.HEADER_ALL_DAY || start == null -> context.getString(AppResources.string.ALL_DAY)
            row.headerId > HOURS_PER_DAY -> DateTimeFormat.mediumDate().print(start)
            else -> DateTimeFormat.shortTime().print(start.hourOfDay().roundFloorCopy())
        }
    }

    companion object {
        /** Hour-bucket header ids stay below this; larger ids are day starts in milliseconds. */
        private const val HOURS_PER_DAY = 24L
    }
}
