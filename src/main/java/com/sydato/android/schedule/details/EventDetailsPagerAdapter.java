package com.sydato.android.schedule.details;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sydato.android.R;
import com.sydato.android.schedule.details.fragment.SessionDetailsFragment;
import com.sydato.android.schedule.details.fragment.SessionDiscussionFragment;
import com.sydato.android.schedule.details.fragment.SessionToolsFragment;

/**
 * Pages of a session's screen: its details, then its discussion (when shown), then, for attendance
 * managers, the session tools. Meetings have neither discussion nor tools.
 */
public class EventDetailsPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final long guideId;
    private final long sessionId;
    private final boolean isLimited;
    private final boolean isMeeting;
    private final boolean showDiscussion;
    private final boolean showTools;

    public EventDetailsPagerAdapter(FragmentManager fm, Context context, long guideId, long sessionId,
                                    boolean isLimited, boolean isAdhoc, boolean isMeeting,
                                    boolean showDiscussion, boolean isAttendanceManager) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.guideId = guideId;
        this.sessionId = sessionId;
        this.isLimited = isLimited;
        // An ad hoc session shown as a meeting uses the meeting details.
        this.isMeeting = isMeeting || isAdhoc;
        this.showDiscussion = showDiscussion && !this.isMeeting;
        // Meetings, ad hoc sessions included, have no attendance tools.
        this.showTools = isAttendanceManager && !this.isMeeting;
    }

    /** Index of the discussion page, or -1 when there is none. */
    private int getDiscussionIndex() {
        return showDiscussion ? 1 : -1;
    }

    /** Index of the tools page, or -1 when there is none. */
    public int getToolsIndex() {
        return showTools ? (showDiscussion ? 2 : 1) : -1;
    }

    @Override
    public int getCount() {
        return 1 + (showDiscussion ? 1 : 0) + (showTools ? 1 : 0);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == getToolsIndex()) {
            return SessionToolsFragment.newInstance(guideId, sessionId);
        }
        if (position == getDiscussionIndex()) {
            return SessionDiscussionFragment.newInstance(guideId, sessionId);
        }
        return SessionDetailsFragment.newInstance(guideId, sessionId, isLimited, isMeeting);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == getToolsIndex() ? R.string.TOOLS
                : position == getDiscussionIndex() ? R.string.DISCUSSION : R.string.DETAILS);
    }
}
