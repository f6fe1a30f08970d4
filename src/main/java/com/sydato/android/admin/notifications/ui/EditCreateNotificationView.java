/*
 * Lets an admin create, edit or delete one notification, using the guide, inbox and any existing
 * notification passed in the hosting activity's intent extras. onFinishInflate reads those extras
 * first, wires the switches and dialogs, fills the fields when editing, and asks the admin API for
 * the subscription level that decides whether the push switch appears. save() then either posts a
 * new notification or sends only the changed fields of the existing one. Create, update and delete
 * all report back to this view's own Retrofit callbacks, which close the activity on success or
 * show a retry message.
 */
package com.sydato.android.admin.notifications.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.android.admin.notifications.util.NotificationApi;
import com.sydato.android.admin.util.AdminApi;
import com.sydato.android.admin.util.ServiceLevel;
import com.sydato.android.util.DiffUtil;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.DateTimePickerDialog;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.DateUtil;
import com.sydato.util.KeyboardUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditCreateNotificationView extends FrameLayout implements DateTimePickerDialog.OnDateTimeSetListener, Callback<ResponseBody>, AppThemeThemeable {

    /**
     * Set only when the subscription level check reports level 2 or higher; until that reply
     * arrives the push switch stays in its default state.
     */
    private boolean supportsPushNotifications = false;

    /**
     * True when the extras carry no "notification" key; it picks create over update in save() and
     * hides the delete button.
     */
    private boolean isNewNotification;
    private SwitchCompat scheduleNotification;
    private SwitchCompat enablePushNotification;
    private AppCompatEditText title;
    private AppCompatEditText message;
    private FloatingActionButton actionButton;
    private View sendNotificationTime;
    private View deleteButton;
    private TextView sendNotificationTimeTextView;
    /**
     * The send time chosen for a scheduled notification, kept in the guide's time zone. It comes
     * from the default next-hour value, the picker, or the stored notification.
     */
    private DateTime scheduledTime;
    /**
     * Prints month/day/year, '@', an unpadded 12-hour time with AM/PM and the short zone name, so
     * nine minutes past nine in the evening shows as "9:09PM".
     */
    private DateTimeFormatter formatter = DateTimeFormat.forPattern("MM'/'dd'/'yyyy '@' h':'mmaa zzz");
    private Guide guide;
    private int guideId;
    private int inboxId;
    private String productIdentifier;
    private Notification notification;
    private TextView notificationSendStatus;
    private View loadingOverlay;
    private View sendNotificationTimeDivider;
    private View sendPushNotificationDivider;
    private ImageView chevron;

    private final NotificationApi notificationApi = RetrofitProvider.newBuilderApi(NotificationApi.class);
    private final AdminApi adminApi = RetrofitProvider.newBuilderApi(AdminApi.class);

    public EditCreateNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout preview has no hosting activity or network, so setup stops here.
        if (isInEditMode()) {
            return;
        }
        // Must run before the rest, because the default time, delete button visibility and field
        // filling below all read guide, isNewNotification and notification.
        extractIntentExtras();

        sendNotificationTime = findViewById(R.id.sendNotificationTimeContainer);
        deleteButton = findViewById(R.id.delete);
        sendNotificationTimeDivider = findViewById(R.id.sendNotificationTimeDivider);
        sendPushNotificationDivider = findViewById(R.id.sendPushNotificationDivider);

        scheduleNotification = (SwitchCompat)findViewById(R.id.scheduleNotification);
        enablePushNotification = (SwitchCompat)findViewById(R.id.enablePushNotification);
        title = (AppCompatEditText)findViewById(R.id.title);
        message = (AppCompatEditText)findViewById(R.id.message);
        sendNotificationTimeTextView = (TextView)findViewById(R.id.sendNotificationTime);
        notificationSendStatus = (TextView)findViewById(R.id.notificationSendStatus);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        chevron = (ImageView)findViewById(R.id.chevron);

        chevron.setColorFilter(AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_secondary));

        // Registered before setNotification runs further down, so checking the switch there also
        // reveals the time row and updates the status text.
        scheduleNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendNotificationTime.setVisibility(isChecked ? VISIBLE : GONE);
                sendNotificationTimeDivider.setVisibility(isChecked ? VISIBLE : GONE);
                notificationSendStatus.setText(isChecked ? R.string.NOTIFICATION_WILL_BE_SENT_AT_THE_SPECIFIED_TIME : R.string.NOTIFICATION_WILL_BE_SENT_IMMEDIATELY);
            }
        });
        sendNotificationTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker needs the guide's time zone; without a guide, tapping the row does
                // nothing.
                if (guide != null) {
                    DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(getContext(), guide.getSummary().dateTimeZone, EditCreateNotificationView.this);
                    dateTimePickerDialog.show();
                }
            }
        });

        // Default for a new notification is the start of the next hour in the guide's zone. At
        // 2:37 it becomes 3:37 after plusHours, then 3:00 after the minutes are subtracted;
        // seconds are kept, but the formatter does not show them.
        if (isNewNotification && guide != null && guide.getSummary() != null) {
            scheduledTime = DateTime.now(guide.getSummary().dateTimeZone);
            scheduledTime = scheduledTime.plusHours(1);
            scheduledTime = scheduledTime.minusMinutes(scheduledTime.getMinuteOfHour());
            sendNotificationTimeTextView.setText(formatter.print(scheduledTime));
        }

        deleteButton.setVisibility(isNewNotification ? View.GONE : View.VISIBLE);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                // Asks for confirmation first; deleteNotification only runs from the Yes button.
                new AlertDialog.Builder(getContext())
                    .setMessage(R.string.DELETE_NOTIFICATION_CONFIRM_MESSAGE)
                    .setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteNotification();
                        }
                    })
                    .setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
            }
        });
        if (notification != null) {
            setNotification(notification);
        }


        // The call runs asynchronously. The push switch and its divider are shown only in
        // onResponse, and only when the body's level is at least 2; a failed call leaves them as
        // the layout defines them.
        adminApi.getSubscriptionLevel(guideId).enqueue(new Callback<ServiceLevel>() {
            @Override public void onResponse(Call<ServiceLevel> call, Response<ServiceLevel> response) {
                if (response.body() != null) {
                    if (response.body().getLevel() >= 2) {
                        supportsPushNotifications = true;
                        enablePushNotification.setVisibility(VISIBLE);
                        sendPushNotificationDivider.setVisibility(VISIBLE);
                    }
                }
            }

            @Override public void onFailure(Call<ServiceLevel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    /**
     * Reads the hosting activity's intent extras. Any RuntimeException from GuideParams or the
     * parcel is printed and leaves the remaining fields at their defaults (null guide, id 0,
     * isNewNotification false).
     */
    private void extractIntentExtras() {
        if (((Activity) FragmentComponentManager.findActivity(getContext())).getIntent() == null) {
            return;
        }
        Bundle extras = ((Activity) FragmentComponentManager.findActivity(getContext())).getIntent().getExtras();
        if (extras != null) {
            try {
                GuideParams params = new GuideParams(extras);
                guide = params.getGuide();
                productIdentifier = guide != null ? params.getGuide().getProductIdentifier() : "";
                guideId = guide != null ? guide.getGuideId() : 0;
                // When editing, the inbox comes from the stored notification; when creating, it
                // comes from the "inboxId" extra, which reads as 0 if absent.
                isNewNotification = !extras.containsKey("notification");
                if (!isNewNotification) {
                    notification = extras.getParcelable("notification");
                    inboxId = notification.getInbox();
                } else {
                    inboxId = extras.getInt("inboxId");
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Public entry point for saving; it dispatches on isNewNotification, which was fixed when the
     * extras were read.
     */
    public void save() {
        if (isNewNotification) {
            createNotification();
        } else {
            saveNotification();
        }
    }

    /**
     * Builds a fresh Notification from the current UI state rather than changing the stored one,
     * so saveNotification can diff the two.
     */
    private Notification assembleNotificationFromFields() {
        if (notification == null) {
            notification = new Notification();
        }

        Notification n = new Notification();

        n.setGuide(guideId);
        n.setInbox(inboxId);
        n.setTitle(title.getText().toString());
        n.setMessage(message.getText().toString());
        n.setIsPushNotification(enablePushNotification.isChecked());
        // Always false for a notification built here.
        n.setPushNotificationSent(false);

        // Without a guide summary there is no time zone, and no send time is set on the result.
        if (guide != null && guide.getSummary() != null) {
            DateTime sendTime;
            if (scheduleNotification.isChecked()) {
                sendTime = scheduledTime;
            } else {
                // An unscheduled notification gets a send time one minute from now in the guide's
                // zone.
                sendTime = DateTime.now(guide.getSummary().dateTimeZone).plusMinutes(1);
            }

            n.setScheduledSendTime(DateUtil.dateTimeToBuilderTimeString(sendTime));
        }

        return n;
    }

    private void createNotification() {
        if (validateInput()) {
            loadingOverlay.setVisibility(View.VISIBLE);
            Notification n = assembleNotificationFromFields();

            // Shows the overlay before the call; onResponse or onFailure hides it again.
            notificationApi.createNotification(n).enqueue(this);
        }
    }

    private void deleteNotification() {
        loadingOverlay.setVisibility(View.VISIBLE);
        // Uses the id of the notification read from the extras; the shared callbacks close the
        // screen on success.
        notificationApi.deleteNotification(notification.getId()).enqueue(this);
    }

    private void saveNotification() {
        if (validateInput()) {
            loadingOverlay.setVisibility(View.VISIBLE);

            // An existing notification whose time is missing or already past is moved to one
            // minute from now. This only affects the result when the schedule switch is on, since
            // assembleNotificationFromFields reads scheduledTime only in that case.
            if (!isNewNotification && (scheduledTime == null || scheduledTime.isBeforeNow()) && guide != null && guide.getSummary() != null) {
                scheduledTime = DateTime.now(guide.getSummary().dateTimeZone).plusMinutes(1);
            }

            if (notification != null) {
                // Compares the original notification with the values from the form, so only
                // changed fields go into the patch.
                Notification patch = DiffUtil.diff(Notification.class, notification, assembleNotificationFromFields());

                // Nothing changed, so the screen closes without a network call.
                if (DiffUtil.isEmpty(patch)) {
                    ((Activity) FragmentComponentManager.findActivity(getContext())).finish();
                } else {
                    notificationApi.updateNotification(notification.getId(), patch).enqueue(this);
                }
            }
        }
    }

    /**
     * Fills the form from an existing notification. The stored time string is parsed and moved
     * into the guide's zone only when a global guide with a summary is loaded; otherwise the
     * formatter prints the current scheduledTime.
     */
    private void setNotification(Notification notification) {
        this.notification = notification;
        title.setText(notification.getTitle());
        message.setText(notification.getMessage());
        if (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE.getSummary() != null) {
            scheduledTime = DateTime.parse(notification.getScheduledSendTime()).toDateTime(GlobalsUtil.getGuideDateTimeZone());
        }
        sendNotificationTimeTextView.setText(formatter.print(scheduledTime));
        // Editing always starts with scheduling switched on, which shows the time row through the
        // listener set in onFinishInflate.
        scheduleNotification.setChecked(true);
        enablePushNotification.setChecked(notification.getIsPushNotification());
    }

    /**
     * Only the title is required; an empty one shows a message, puts the keyboard on the title
     * field, and stops the save.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(title.getText())) {
            Snackbar.make(this, R.string.PLEASE_ENTER_A_TITLE, Snackbar.LENGTH_SHORT).show();
            KeyboardUtil.showKeyboard(getContext(), title);
            return false;
        }

        return true;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    /**
     * Called by the picker opened from the time row; it replaces scheduledTime and shows it in the
     * same format.
     */
    @Override
    public void onDateTimeSet(DateTime dateTime) {
        scheduledTime = dateTime;
        sendNotificationTimeTextView.setText(formatter.print(dateTime));
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        loadingOverlay.setVisibility(View.GONE);
        if (response.isSuccessful()) {
            ((Activity) FragmentComponentManager.findActivity(getContext())).finish();
        } else {
            Log.d("AdminEditNotification", response.message());

            if (response.body() != null) {
                try {
                    Log.d("AdminEditNotification", response.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (response.errorBody() != null) {
                try {
                    Log.d("AdminEditNotification", response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Snackbar.make(this, "A problem occurred, please try again.", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Network or conversion failures hide the overlay and show the same retry message as a
     * non-success status.
     */
    @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
        loadingOverlay.setVisibility(View.GONE);
        Snackbar.make(this, "A problem occurred, please try again.", Snackbar.LENGTH_SHORT).show();
        t.printStackTrace();
    }
}
