/*
 * Custom LinearLayout for the preview login screen. It wires its inflated children in
 * onFinishInflate, forwards provider taps and sign-in clicks to the presenter, and shows the
 * loading and error states the presenter requests. init must run before any click or detach,
 * because it stores the presenter and host activity and registers an activity observer that
 * onDetachedFromWindow unregisters. The observer sends activity results to the presenter and turns
 * a back press into a cancelled close, and closeView, which sets the activity result and finishes
 * it, ends every path out of the screen.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.view.GuidebookProviderView;
import com.sydato.android.view.Provider;
import com.sydato.module_common.ActivityDelegate;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public class LoginForPreviewView extends LinearLayout implements GuidebookProviderView.GBPVListener,
    LoginProviderViewListener {

    private GuidebookProviderView guidebookProviderView;
    private GuidebookProvider guidebookProvider;
    private View loading;
    private View dismissLogin;

    private LoginForPreviewPresenter presenter;

    /**
     * guideId and launchUri are set by init and combined in getLaunchString.
     */
    private long guideId;
    private String launchUri;
    private LoginForPreviewActivity activity;

    /**
     * Kept so that a new error replaces the previous snackbar instead of stacking on it.
     */
    private Snackbar currentSnackbar;


    public LoginForPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }
    }

    /**
     * Dismissing still opens the guide, but returns RESULT_CANCELED.
     */
    private View.OnClickListener dismissLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.launchGuide(Activity.RESULT_CANCELED);
        }
    };

    /**
     * Runs after inflation. The layout must contain R.id.back or the click setup throws, while
     * dismiss_login is optional. The view registers itself as the provider view's listener so that
     * provider taps reach onClick.
     */
    private void bindView() {
        guidebookProviderView = new GuidebookProviderView(getContext(), (ViewGroup) findViewById(R.id.container));
        loading = findViewById(R.id.loading_overlay_login);
        dismissLogin = findViewById(R.id.dismiss_login);
        if (dismissLogin != null) {
            dismissLogin.setOnClickListener(dismissLoginListener);
        }

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.launchGuide(Activity.RESULT_CANCELED);
            }
        });
        this.setGBListener(this);
    }

    /**
     * The provider is created only once the view is attached, so sign-in clicks assume attachment
     * has happened.
     */
    private void setupProviders() {
        guidebookProvider = new GuidebookProvider();
    }

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Forwarded first so that the reset-password result reaches the presenter; the default
            // handling then decides the return value.
            LoginForPreviewView.this.presenter.handleResult(requestCode, resultCode);
            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public boolean onBackPressed() {
            // A hardware back press finishes with RESULT_CANCELED without opening the guide,
            // whereas the on-screen back button goes through launchGuide.
            LoginForPreviewView.this.closeView(Activity.RESULT_CANCELED);
            return super.onBackPressed();
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
        }
    };

    public void closeView(int result) {
        updateLoading(false);
        // Returns the activity's own launching intent as the result data.
        activity.setResult(result, activity.getIntent());
        activity.finish();
    }

    public void finish() {
        activity.finish();
    }

    public LoginForPreviewActivity getActivity() {
        return activity;
    }

    public long getGuideId() {
        return guideId;
    }

    public String getLaunchString() {
        return !TextUtils.isEmpty(launchUri) ? launchUri
            : "gb://guide/" + guideId;
    }

    public void init(LoginForPreviewPresenter presenter, long guideId, String launchUri) {
        this.guideId = guideId;
        this.launchUri = launchUri;
        // findActivity unwraps the context; the host must be a LoginForPreviewActivity or the cast
        // fails.
        this.activity = (LoginForPreviewActivity) FragmentComponentManager.findActivity(getContext());
        this.presenter = presenter;
        activity.activityObservable.register(activityObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupProviders();
    }

    @Override
    public void onClick(Provider provider) {
        presenter.onSelectProvider(provider);
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.activityObservable.unregister(activityObserver);

        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindView();
    }

    @Override
    public void onProviderActionClick(String email, String password) {
        // The overlay is shown before submission, and the presenter's callbacks or showError hide
        // it.
        updateLoading(true);
        presenter.onSelectSignIn(guidebookProvider, email, password);
    }

    public void setGBListener(GuidebookProviderView.GBPVListener listener) {
        guidebookProviderView.setListener(listener);
    }

    public void showError(String errorMessage) {
        // Every error hides the loading overlay first.
        updateLoading(false);

        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }

        this.currentSnackbar = Snackbar.make(findViewById(R.id.container),
            errorMessage,
            Snackbar.LENGTH_LONG);
        this.currentSnackbar.show();
    }

    public void updateLoading(boolean loading) {
        // Relies on bindView having found loading_overlay_login.
        this.loading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void showError(@StringRes int errorId) {
        showError(getContext().getResources().getString(errorId));
    }
}
