/*
 * One row in the notification list. It shows the title, plus either the message for sent
 * notifications or the formatted send time for scheduled ones, and opens the matching screen when
 * tapped. bindObject stores the bound notification, and onClick uses it: unsent notifications open
 * the edit activity, sent ones open the detail activity. The inbox id passed to the edit screen is
 * parsed from the hosting activity's "i" extra when the row is inflated.
 */
package com.sydato.android.admin.notifications.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.admin.notifications.activity.AdminEditNotificationActivity;
import com.sydato.android.admin.notifications.activity.AdminNotificationDetailActivity;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.AppThemeUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class NotificationListItemView extends ChameleonGBLinearLayout implements Bindable<Notification>, View.OnClickListener {

    private TextView title;
    private TextView subtitle;
    private ImageView chevron;
    private int inboxId;
    private Notification notification;
    private DateTimeFormatter dateTimeFormatter;

    public NotificationListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Unlike the edit and detail screens, "hh" pads the hour, so nine minutes past nine in the
        // evening shows as "09:09PM".
        dateTimeFormatter = DateTimeFormat.forPattern("MM'/'dd'/'yyyy '@' hh':'mmaa zzz");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout preview has no hosting activity, so the lookups and extra parsing are
        // skipped.
        if (isInEditMode()) {
            return;
        }
        title = (TextView)findViewById(R.id.title);
        subtitle = (TextView)findViewById(R.id.subtitle);
        chevron = (ImageView)findViewById(R.id.chevron);

        chevron.setColorFilter(AppThemeUtil.getColor(getContext(), R.color.row_icon_secondary));
        setOnClickListener(this);
        extractIntentExtras();
    }

    /**
     * A missing or non-numeric "i" extra makes parseInt throw; the exception is caught and
     * printed, and inboxId stays 0.
     */
    private void extractIntentExtras() {
        if (((Activity) FragmentComponentManager.findActivity(getContext())).getIntent() == null) {
            return;
        }
        Bundle extras = ((Activity) FragmentComponentManager.findActivity(getContext())).getIntent().getExtras();
        if (extras != null) {
            try {
                inboxId = Integer.parseInt(extras.getString("i"));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void bindObject(Notification notification) {
        this.notification = notification;

        if (notification != null) {
            title.setText(notification.getTitle());
            if (notification.isSent()) {
                if (TextUtils.isEmpty(notification.getMessage())) {
                    subtitle.setVisibility(GONE);
                } else {
                    subtitle.setVisibility(VISIBLE);
                    subtitle.setText(notification.getMessage());
                }
            } else {
                subtitle.setVisibility(VISIBLE);
                // Cleared first so the previous row's text does not stay when no global guide is
                // loaded to format the time.
                subtitle.setText("");
                if (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE.getSummary() != null) {
                    DateTime scheduledTime = DateTime.parse(notification.getScheduledSendTime()).toDateTime(GlobalsUtil.getGuideDateTimeZone());
                    String timeString = dateTimeFormatter.print(scheduledTime);
                    subtitle.setText(timeString);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (notification != null) {
            // Only unsent notifications can be edited, and only while a global guide is loaded;
            // sent ones open the read-only detail screen.
            if (!notification.isSent()) {
                if (GlobalsUtil.GUIDE != null) {
                    AdminEditNotificationActivity.start(getContext(), (int)GlobalsUtil.GUIDE_ID, inboxId, GlobalsUtil.GUIDE.getProductIdentifier(), notification);
                }
            } else {
                AdminNotificationDetailActivity.start(getContext(), (int)GlobalsUtil.GUIDE_ID, notification);
            }
        }
    }
}
