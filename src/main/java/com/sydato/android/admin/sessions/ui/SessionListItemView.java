/*
 * Renders one session row: the title, the start and end times in the guide's time zone, and a
 * badge when the session changed after the guide was last published. Clicking the row opens the
 * edit screen for the bound session. The guide is read from the activity intent after inflation,
 * and both binding and clicking do nothing until a guide is available.
 */
package com.sydato.android.admin.sessions.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.activity.AdminEditSessionActivity;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.bindableadapter.Bindable;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SessionListItemView extends ChameleonGBLinearLayout implements Bindable<Session> {

    /**
     * Prints hour without padding, minutes and the half-day marker, for example 9:05 AM.
     */
    private final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("h':'mm' 'aa");

    private TextView title;
    private TextView startTime;
    private TextView endTime;
    private TextView unpublishedUpdates;

    private Guide guide;
    private Session session;

    public SessionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clicks are ignored until both a session and a guide are present.
        setOnClickListener(v -> onClick());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.title = (TextView) findViewById(R.id.title);
        this.startTime = (TextView) findViewById(R.id.startTime);
        this.endTime = (TextView) findViewById(R.id.endTime);
        this.unpublishedUpdates = (TextView) findViewById(R.id.unpublishedUpdates);

        if (isInEditMode()) {
            return;
        }

        // Runs after the child views are found, and is skipped in the layout editor, which has no
        // activity intent.
        extractIntentExtras();
    }

    private void extractIntentExtras() {
        if (((Activity) FragmentComponentManager.findActivity(getContext())).getIntent() == null) {
            return;
        }

        Bundle bundle = ((Activity) FragmentComponentManager.findActivity(getContext())).getIntent().getExtras();
        if (bundle != null) {
            try {
                GuideParams guideParams = new GuideParams(bundle);
                this.guide = guideParams.getGuide();

            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hasUnpublishedUpdates() {
        // A guide that counts as published shows no badge, whatever the session's last update
        // time.
        if (GlobalsUtil.GUIDE_IS_PUBLISHED) {
            return false;

        } else {
            // -1 marks an unknown last-publish time, in which case no badge is shown.
            if (GlobalsUtil.GUIDE_LAST_PUBLISHED_MILLISECONDS != -1) {
                return DateTime.parse(session.getLastUpdated()).isAfter(GlobalsUtil.GUIDE_LAST_PUBLISHED_MILLISECONDS);

            } else { // unknown
                return false;
            }
        }
    }

    private void onClick() {
        if (session == null || guide == null) {
            return;
        }

        AdminEditSessionActivity.start(getContext(), guide.getGuideId(), session);
    }

    /*Bindable*/

    @Override
    public void bindObject(Session session) {
        this.session = session;

        // With a null session or guide, the views keep whatever a previous bind set.
        if (session != null && guide != null) {
            title.setText(session.getName().getWithDefaultLocale());

            DateTime start = DateTime.parse(session.getStartTime()).toDateTime(guide.getSummary().dateTimeZone);
            DateTime end = DateTime.parse(session.getEndTime()).toDateTime(guide.getSummary().dateTimeZone);

            if (session.isAllDay()) {
                startTime.setText(R.string.ALL_DAY);
                endTime.setVisibility(GONE);

            } else if (end.withTimeAtStartOfDay().isAfter(start.withTimeAtStartOfDay())) {
                startTime.setText(timeFormatter.print(start));
                endTime.setText(String.format(getResources().getString(R.string.TIME_DAYS_OTHER),
                    Days.daysBetween(start, end).getDays() + 1));
                endTime.setVisibility(VISIBLE);

            } else {
                startTime.setText(timeFormatter.print(start));
                endTime.setText(timeFormatter.print(end));
                endTime.setVisibility(VISIBLE);
            }

            // Uses the session bound on the line above, so it must come after this.session is
            // assigned.
            unpublishedUpdates.setVisibility(hasUnpublishedUpdates() ? VISIBLE : GONE);
        }
    }

    /*End Bindable*/
}
