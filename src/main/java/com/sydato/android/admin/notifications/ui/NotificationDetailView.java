/*
 * Shows a read-only view of one notification (title, message and formatted send time) taken from
 * the hosting activity's intent extras. The extras are read in the constructor, and the child
 * views are filled in onFinishInflate once they exist. Its Retrofit callbacks close the activity
 * on success; on any failure they hide the loading overlay and show a delete-failed message.
 */
package com.sydato.android.admin.notifications.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.android.admin.notifications.util.NotificationApi;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationDetailView extends FrameLayout implements Callback<ResponseBody> {

    private Notification notification;
    private int guideId;
    private Guide guide;
    private TextView sentAtTime;
    private TextView message;
    private TextView title;
    /**
     * Same pattern as the edit view: month/day/year, '@', unpadded 12-hour time with AM/PM and
     * short zone name.
     */
    private DateTimeFormatter formatter = DateTimeFormat.forPattern("MM'/'dd'/'yyyy '@' h':'mmaa zzz");
    private View loadingOverlay;

    private NotificationApi api;

    public NotificationDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.api = RetrofitProvider.newBuilderApi(NotificationApi.class);
        // Runs before inflation finishes, so notification is already set when onFinishInflate
        // fills the text views.
        extractIntentExtras();
    }

    /**
     * A RuntimeException while reading GuideParams or the parcel is printed, leaving notification
     * null; the text views then stay as the layout defines them.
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
                guideId = guide != null ? guide.getGuideId() : 0;
                notification = extras.getParcelable("notification");
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        title = (TextView)findViewById(R.id.title);
        message = (TextView)findViewById(R.id.message);
        sentAtTime = (TextView)findViewById(R.id.sentAtTime);
        loadingOverlay = findViewById(R.id.loadingOverlay);

        if (notification != null) {
            title.setText(notification.getTitle());
            message.setText(notification.getMessage());
            // The send time is shown only when a global guide with a summary is loaded; it is
            // converted into that guide's time zone before printing.
            if (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE.getSummary() != null) {
                DateTime scheduledTime = DateTime.parse(notification.getScheduledSendTime()).toDateTime(GlobalsUtil.getGuideDateTimeZone());
                sentAtTime.setText(formatter.print(scheduledTime));
            }
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        loadingOverlay.setVisibility(View.GONE);
        if (response.isSuccessful()) {
            ((Activity) FragmentComponentManager.findActivity(getContext())).finish();
        } else {
            // A non-success status goes through onFailure with a null throwable, so both paths
            // show the same message.
            onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        loadingOverlay.setVisibility(View.GONE);
        Snackbar.make(this, R.string.NOTIFICATION_DELETE_FAILED, Snackbar.LENGTH_SHORT).show();
    }
}
