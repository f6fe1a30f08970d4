/*
 * Shows the login screen and hands user actions to a LoginPresenter created in the constructor.
 * The constructor also registers an observer on the hosting ObservableActivity that forwards
 * activity results, back presses and post-create to the presenter. After inflation, bindView
 * builds the GuidebookProviderView and makes this view its listener. A sign-in click shows the
 * loading overlay and passes the credentials, with the GuidebookProvider created on attach, to the
 * presenter. Callers drive the screen through showError, updateLoading, setEmail and closeView,
 * and closeView ends the activity with a result code.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.view.GuidebookProviderView;
import com.sydato.android.view.Provider;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.KeyboardUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public class LoginView extends FrameLayout implements GuidebookProviderView.GBPVListener, LoginProviderViewListener, AppThemeThemeable {

    private GuidebookProviderView guidebookProviderView;
    private GuidebookProvider guidebookProvider;

    private ObservableActivity activity;
    private View loading;
    private View content;
    private View forgotPasswordText;
    private LoginPresenter presenter;

    @Nullable
    private Snackbar currentSnackbar;

    private String loginContext;

    public LoginView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor preview the constructor stops here, so no activity lookup or cast
        // happens and the presenter stays null.
        if (isInEditMode()) {
            return;
        }

        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
        // The context may be a wrapper, so findActivity unwraps it; the cast throws
        // ClassCastException unless the host is an ObservableActivity.
        activity = (ObservableActivity) FragmentComponentManager.findActivity(context);
        presenter = new LoginPresenter(this);
        // Registration happens once, here in the constructor; onDetachedFromWindow removes it, and
        // no later attach registers it again.
        activity.activityObservable.register(activityObserver);
    }

    /**
     * Each callback forwards to the presenter first and then returns the base observer's value, so
     * the presenter never decides whether the event is consumed.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            presenter.handleResult(requestCode, resultCode, data);
            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public boolean onBackPressed() {
            // The back press finishes the activity with RESULT_CANCELED before the base observer's
            // result is returned.
            closeView(Activity.RESULT_CANCELED);
            return super.onBackPressed();
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            // Presenter start-up waits for post-create, which runs after the activity's own
            // onCreate and onStart have completed.
            presenter.onCreate(savedInstanceState);
        }
    };

    private View.OnClickListener forgotPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onSelectForgotPassword(getEmail());
        }
    };

    private void bindView() {
        // The provider view builds its form inside the R.id.container group, so that id must exist
        // in this layout.
        guidebookProviderView = new GuidebookProviderView(getContext(), (ViewGroup) findViewById(R.id.container));
        content = findViewById(R.id.content);
        loading = findViewById(R.id.loading_overlay_login);
        forgotPasswordText = findViewById(R.id.forgot_password);
        forgotPasswordText.setOnClickListener(forgotPasswordListener);

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView(Activity.RESULT_CANCELED);
            }
        });

        // With this view as the listener, provider clicks come back to onClick(Provider) and
        // sign-in clicks to onProviderActionClick.
        setGBListener(this);
    }

    private String getEmail() {
        return guidebookProviderView.getEmail();
    }

    /**
     * A new GuidebookProvider is created on every attach; a sign-in click that arrives before the
     * first attach would pass null to the presenter.
     */
    private void setupProviders() {
        guidebookProvider = new GuidebookProvider();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    /**
     * Order matters: the keyboard is hidden and the overlay removed while the activity still
     * exists, then the result is set before finish so the caller receives it.
     */
    public void closeView(int resultCode) {
        KeyboardUtil.hideKeyboard(activity);
        updateLoading(false);
        // The launching intent goes back as result data, so any extras the caller sent come back
        // with the result.
        activity.setResult(resultCode, activity.getIntent());
        activity.finish();
    }

    public String getLoginContext() {
        return loginContext;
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
        // The overlay is shown before the presenter call, and showError and closeView both hide it
        // again.
        updateLoading(true);
        presenter.onSelectSignIn(guidebookProvider, email, password);
    }

    public void setEmail(@Nullable String email) {
        guidebookProviderView.setEmail(email);
    }

    public void setGBListener(GuidebookProviderView.GBPVListener providerListener) {
        guidebookProviderView.setListener(providerListener);
    }

    public void setIsInvite(boolean isInvite) {
        presenter.setIsInvite(isInvite);
    }

    public void setLoginContext(String loginContext) {
        this.loginContext = loginContext;
    }

    /**
     * The previous snackbar is dismissed first, so at most one error shows at a time; it is
     * anchored to the content view.
     */
    public void showError(String errorText) {
        updateLoading(false);
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }
        currentSnackbar = Snackbar.make(content, errorText, Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }

    /**
     * Content stays visible in both branches, so only the overlay's visibility changes; the
     * overlay is drawn over the content while loading.
     */
    public void updateLoading(boolean isLoading) {
        if (isLoading) {
            content.setVisibility(VISIBLE);
            loading.setVisibility(VISIBLE);
        } else {
            content.setVisibility(VISIBLE);
            loading.setVisibility(GONE);
        }
    }

    /**
     *  @param errorTextRes string resources for error
     */
    public void showError(@StringRes int errorTextRes) {
        // The resource id is resolved to text and passed to the String overload, which also clears
        // the loading state.
        showError(getContext().getResources().getString(errorTextRes));
    }
}
