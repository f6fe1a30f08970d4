package com.sydato.android.schedule.details;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sydato.android.R;
import com.sydato.android.schedule.details.fragment.SessionDetailsFragment;
import com.sydato.android.schedule.details.fragment.SessionToolsFragment;

/**
 * Pages of a session's screen: its details, then, for attendance managers, the session tools.
 * The discussion page is not built yet: the discussion fragment is still missing, so
 * showDiscussion is ignored for now.
 */
public class EventDetailsPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final long guideId;
    private final long sessionId;
    private final boolean isLimited;
    private final boolean isMeeting;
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
        // Ad hoc sessions have no attendance tools.
        this.showTools = isAttendanceManager && !isAdhoc;
    }

    /** Index of the tools page, or -1 when there is none. */
    public int getToolsIndex() {
        return showTools ? 1 : -1;
    }

    @Override
    public int getCount() {
        return showTools ? 2 : 1;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == getToolsIndex()) {
            return SessionToolsFragment.newInstance(guideId, sessionId);
        }
        return SessionDetailsFragment.newInstance(guideId, sessionId, isLimited, isMeeting);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == getToolsIndex() ? R.string.TOOLS : R.string.DETAILS);
    }
}
