package com.sydato.android.schedule.details.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sydato.android.app.activity.guide.details.DetailsLayout;
import com.sydato.android.app.activity.guide.details.session.AdHocSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.LimitedSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;

import org.joda.time.DateTime;

/** The details page of a session's screen: the details layout over the session's details context. */
public class SessionDetailsFragment extends Fragment {

    /** Detail types as {@code DetailsLayout.getContext} reads them. */
    private static final int TYPE_SESSION = 1;
    private static final int TYPE_LIMITED_SESSION = 4;

    private static final String KEY_GUIDE_ID = "guideId";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MEETING = "isMeeting";

    public static SessionDetailsFragment newInstance(long guideId, long sessionId, boolean isLimited, boolean isMeeting) {
        Bundle args = new Bundle();
        args.putLong(KEY_GUIDE_ID, guideId);
        args.putLong(KEY_SESSION_ID, sessionId);
        args.putInt(KEY_TYPE, isLimited ? TYPE_LIMITED_SESSION : TYPE_SESSION);
        args.putBoolean(KEY_MEETING, isMeeting);
        SessionDetailsFragment fragment = new SessionDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        SessionDetailsContext context = getSessionDetailsContext(requireContext(), args.getInt(KEY_TYPE),
                args.getLong(KEY_GUIDE_ID), args.getLong(KEY_SESSION_ID), args.getBoolean(KEY_MEETING));
        if (context == null) {
            return new View(requireContext());
        }
        return DetailsLayout.inflate(context, inflater, container);
    }

    /** As below, for callers holding the guide id as an int. */
    public static SessionDetailsContext getSessionDetailsContext(Context context, int type, int guideId, long sessionId, boolean isMeeting) {
        return getSessionDetailsContext(context, type, (long) guideId, sessionId, isMeeting);
    }

    /**
     * The context of session sessionId of guide guideId, or null when the guide's database or the
     * session is not there. A meeting, or an id that is no session of the guide but an ad hoc item
     * of it, gets the ad hoc context; type 4, or a session with limited capacity, the limited one;
     * any other the plain session context.
     */
    public static SessionDetailsContext getSessionDetailsContext(Context context, int type, long guideId, long sessionId, boolean isMeeting) {
        DaoSession session = Persistence.GUIDE_SESSION.get(guideId);
        if (session == null) {
            return null;
        }
        Guide guide = session.getGuideDao().load(guideId);
        GuideEvent guideEvent = isMeeting ? null : session.getGuideEventDao().load(sessionId);
        if (guide != null && guideEvent == null) {
            AdHocScheduleItem item = ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItem(context, guideId, sessionId);
            return item == null ? null : new AdHocSessionDetailsContext(context, guide, asGuideEvent(item));
        }
        if (guide == null) {
            return null;
        }
        if (type == TYPE_LIMITED_SESSION || ScheduleUtil.isLimitedEvent(guideEvent)) {
            return new LimitedSessionDetailsContext(context, guide, guideEvent);
        }
        return new SessionDetailsContext(context, guide, guideEvent);
    }

    /** The ad hoc item as the session the details show: its id, guide, title, times and place. */
    private static GuideEvent asGuideEvent(AdHocScheduleItem item) {
        GuideEvent event = new GuideEvent(item.getId());
        event.setGuideId(item.getGuideId() != null ? item.getGuideId().longValue() : null);
        event.setName(item.getTitle());
        event.setLocationString(item.getLocationName());
        event.setGuideZonedStartTimeString(item.getStartTime() != null ? new DateTime(item.getStartTime()).toString() : null);
        event.setGuideZonedEndTimeString(item.getEndTime() != null ? new DateTime(item.getEndTime()).toString() : null);
        event.setAllDay(Boolean.TRUE.equals(item.getAllDay()));
        event.setAllowAdd(false);
        event.setRegistrationRequired(false);
        event.setMaxCapacity(0);
        event.setWaitlist(false);
        return event;
    }
}
