/*
 * Screen that asks the user to sign in before previewing a guide. start passes the guide id and
 * launch URI and opens it with a fade-in animation. onCreate inflates the layout through
 * LayoutInterceptor, pairs the LoginForPreviewView with a presenter, logs a presentation analytics
 * event and initialises the view. Results from login, signup or codes 19 to 22 close it. A touch
 * that moves outside the container's visible bounds also closes it.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.ResetPasswordActivity;
import com.sydato.android.activity.LayoutInterceptor;
import com.sydato.module_common.activity.ObservableActivity;

public class LoginForPreviewActivity extends ObservableActivity {

    public static final int LOGIN_REQUEST = 10;
    public static final int SIGNUP_REQUEST = 647;

    private LoginForPreviewView view;
    private Rect rect;
    private boolean startGone = false;
    private LoginForPreviewPresenter presenter;
    private long guideId;
    private String launchUri;
    private View rootView;

    private View createView() {
        final View view =  inflate(
                getLayoutInflater(),
                (ViewGroup) getWindow().getDecorView(),
                R.layout.login_for_preview_activity);

        return view;
    }

    private View inflate(final LayoutInflater inflater, final ViewGroup parent, final int id) {
        // Cloning gives this activity a separate inflater, so LayoutInterceptor changes that copy
        // rather than the activity's own inflater.
        final LayoutInflater customInflater = inflater.cloneInContext(this);

        LayoutInterceptor.apply(customInflater);

        // The decor view only supplies layout parameters; attachToRoot is false because
        // setContentView attaches the result.
        return customInflater.inflate(id, parent, false);
    }

    private void setView() {
        setContentView(createView());
    }

    public static void start(Context context, long guideId, String launchUri) {
        Intent intent = new Intent(context, LoginForPreviewActivity.class);
        intent.putExtra("guide_id", guideId);
        intent.putExtra("launch_uri", launchUri);

        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(
            context, R.anim.fade_in, R.anim.hold
        ).toBundle();

        // NEW_TASK lets context be a non-activity context; the bundle applies the fade_in enter
        // animation and the hold exit animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextCompat.startActivity(context, intent, bundle);
    }

    private void trackLoginPreviewScreenPresentedEvent() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("GuidePreviewSignInViewPresented")
                .build());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LOGIN_REQUEST ||
                requestCode == SIGNUP_REQUEST ||
                requestCode == 20 ||
                requestCode == 19 ||
                requestCode == 21 ||
                requestCode == 22) {

            // A cancelled password reset is reported as RESULT_CANCELED. Any result other than
            // this or RESULT_OK leaves the screen open.
            if (resultCode == ResetPasswordActivity.RESULT_RESET_CANCELED) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();

        // guideId is -1 when the extra is missing.
        guideId = getIntent().getLongExtra("guide_id", -1);
        launchUri = getIntent().getStringExtra("launch_uri");

        rootView = findViewById(R.id.rootView);
        rootView.setVisibility(startGone ? View.GONE : View.VISIBLE);

        view = (LoginForPreviewView) findViewById(R.id.container);
        presenter = new LoginForPreviewPresenter(view);

        trackLoginPreviewScreenPresentedEvent();
        view.init(presenter, guideId, launchUri);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // ACTION_DOWN records the container's visible bounds, and any later action outside them
        // finishes the screen. For example, with bounds (0,400)-(1080,1920), a move or up event at
        // (540,200) closes it. Before the first ACTION_DOWN, rect is null and nothing closes the
        // screen.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rect = new Rect();
            view.getGlobalVisibleRect(rect);
        } else {
            if (rect != null && !rect.contains((int) event.getX(), (int) event.getY())) {
                finish();
            }
        }

        return super.onTouchEvent(event);
    }
}
