/*
 * Hosts the email sign-up flow inside a SignUpContainerView and passes back presses and saved
 * state to it. The static starters launch the activity, and one of them first posts CreateUserData
 * as a sticky EventBus event for the container to read when it attaches. finish removes that
 * sticky event so the data does not reappear in a later sign-up.
 */
package com.sydato.android.registration;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.module_common.activity.ObservableActivity;

public class SignUpActivity extends ObservableActivity {

    public static void start(Context context) {
        Intent startIntent = new Intent(context, SignUpActivity.class);
        // FLAG_ACTIVITY_FORWARD_RESULT sends whatever result this activity sets to the activity
        // that started its caller.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(startIntent);
    }

    public static void startForResult(Activity activity, int resultOk) {
        Intent startIntent = new Intent(activity, SignUpActivity.class);
        activity.startActivityForResult(startIntent, resultOk);
    }

    public static void start(Context context, CreateUserData createUserData) {
        Intent startIntent = new Intent(context, SignUpActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // Posted as sticky before the start so the data is already available when the container
        // attaches and reads it.
        EventBus.getDefault().postSticky(createUserData);
        context.startActivity(startIntent);
    }

    public static void start(Context context, String loginContext) {
        // loginContext is used only for the tracking event; the activity is then started without
        // it.
        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder()
            .setEvent("GuideUserSignup")
            .addProperty("context", loginContext)
            .build());
        start(context);
    }

    private SignUpContainerView view;

    @Override
    public void finish() {
        // Sticky events are keyed by class, so only data posted as CreateUserDataImpl is removed
        // here.
        EventBus.getDefault().removeStickyEvent(CreateUserDataImpl.class);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when view.back() returns false.
        if (!view.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup);
        view = findViewById(R.id.container);
        // A null bundle makes the container fire its flow-started event; a non-null one restores
        // the page and the child views.
        view.onCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page index and both child views write into the same bundle that the activity saves.
        view.onSaveInstanceState(outState);
    }
}
