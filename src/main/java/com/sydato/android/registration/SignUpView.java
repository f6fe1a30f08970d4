/*
 * Shows the sign-up screen as a custom layout that is both the presenter's Listener and the
 * receiver of user input, which it forwards to SignUpPresenter. The constructor creates the
 * presenter and registers an activity-result observer on the host, onFinishInflate binds child
 * views, onAttachedToWindow creates the provider used for email submission, and
 * onDetachedFromWindow unregisters the observer. The host must forward onCreate and
 * onSaveInstanceState so the typed email and password survive recreation. The password is checked
 * live against a strength pattern, focusing it swaps the title, and a successful result for
 * SIGN_UP_REQUEST_CODE finishes the host Activity.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sydato.android.R;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.registration.create_user.CompleteCreateUserActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.SimpleTextWatcher;
import com.sydato.android.view.GuidebookProviderView;
import com.sydato.android.view.Provider;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.KeyboardUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public class SignUpView extends RelativeLayout
        implements GuidebookProviderView.GBPVListener, LoginProviderViewListener, View.OnFocusChangeListener, AppThemeThemeable, SignUpPresenter.Listener{

    /**
     * Shared with SignUpPresenter for terms-screen launches; activityObserver only acts on results
     * carrying this code.
     */
    public static final int SIGN_UP_REQUEST_CODE = 20;

    private static final String KEY_EMAIL = "signUpViewEmail";
    private static final String KEY_PASSWORD = "signUpViewPassword";

    // views
    private GuidebookProviderView guidebookProviderView;
    private TextInputEditText email;
    private TextInputEditText password;
    private TextInputLayout passwordInputLayout;
    private TextView title;
    private TextView subtitle;
    private ComponentProgressIndeterminateOverlay loading;
    private View content;
    private Snackbar currentSnackbar;

    private GuidebookProvider guidebookProvider;

    // dependencies
    private SignUpPresenter presenter;
    private ObservableActivity activity;


    public SignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The host must be an ObservableActivity, or this cast throws a ClassCastException during
        // inflation.
        activity = (ObservableActivity) FragmentComponentManager.findActivity(context);
        presenter = new SignUpPresenter(context, this);
        // Registered here and unregistered in onDetachedFromWindow, so results from follow-up
        // screens only reach this view while it is attached.
        activity.activityObservable.register(activityObserver);

        this.setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
    }

    /**
     * Runs from onFinishInflate, so every looked-up id must exist in the inflated layout before
     * any other method touches these fields.
     */
    private void bindView() {
        ViewGroup container = findViewById(R.id.container);
        guidebookProviderView = new GuidebookProviderView(this.getContext(), container);
        content = findViewById(R.id.content);
        loading = findViewById(R.id.loadingSignUp);
        email = findViewById(R.id.email_field);
        AccountUtil.attachEmailAutoCompleterAndAutoFill(email);

        password = findViewById(R.id.passwordField);
        password.setOnFocusChangeListener(this);
        password.addTextChangedListener(passwordRegexWatcher);
        passwordInputLayout = findViewById(R.id.passwordInputLayout);

        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        findViewById(R.id.close).setOnClickListener((View v) -> {
            closeView(Activity.RESULT_CANCELED);
        });

        // The view listens to its own provider view, so its action button reaches
        // onProviderActionClick.
        setGBListener(this);
        // Enabling errors up front reserves the error line that checkPasswordValidity writes to on
        // every change.
        passwordInputLayout.setErrorEnabled(true);
    }

    private void setupProviders() {
        // Until the view is attached this field is null, and onProviderActionClick passes it
        // straight to the presenter.
        guidebookProvider = new GuidebookProvider();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        this.setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    /*
     * TextWatcher for password live regex checking
     */
    private SimpleTextWatcher passwordRegexWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            checkPasswordValidity(s);
        }
    };

    public void checkPasswordValidity(Editable s) {
        // Requires at least one uppercase letter, lowercase letter, digit and one of !@#$%^&*,
        // with 12 to 64 characters in total; "Abcdefghij1!" has 12 and passes, "Abc1!" fails on
        // length.
        String strength_regex = "^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[!@#$%^&*]).{12,64}$";
        if (s.toString().matches(strength_regex)) {
            passwordInputLayout.setError(getResources().getString(R.string.PASSWORD_REQUIREMENTS_MET));
        } else {
            passwordInputLayout.setError(" "); //expands view before we have red text
        }
    }

    public void closeView(int result) {
        // The host's own launching intent is returned as the result data.
        activity.setResult(result, activity.getIntent());
        activity.finish();
    }

    @Override
    public void finish() {
       closeView(Activity.RESULT_OK);
    }

    @Override
    public void focusEmail() {
        KeyboardUtil.showKeyboard(this.getContext(), email);
    }

    @Override
    public void focusPassword() {
        KeyboardUtil.showKeyboard(this.getContext(), password);
    }

    public void hideError() {
        if (currentSnackbar == null) return;
        currentSnackbar.dismiss();
        currentSnackbar = null;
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

    public void onCreate(Bundle savedInstanceState) {
        // Null on first creation, leaving both fields empty.
        if (savedInstanceState == null) return;

        this.email.setText(savedInstanceState.getString(KEY_EMAIL, ""));
        this.password.setText(savedInstanceState.getString(KEY_PASSWORD, ""));
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.activityObservable.unregister(activityObserver);
        // Closes the keyboard opened for the password before the view goes away.
        KeyboardUtil.hideKeyboard(this.getContext(), password);

        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // change title to explain requirements
        if(hasFocus){
            title.setText(R.string.PASSWORD_REQUIREMENTS_TITLE);
            // INVISIBLE rather than GONE keeps the subtitle's space, so the form does not shift as
            // focus moves.
            subtitle.setVisibility(VISIBLE);
        } else {
            title.setText(R.string.SIGN_UP_TO_GET_STARTED);
            subtitle.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onNeedCreateUser(CreateUserData createUserData) {
        Intent intent = CompleteCreateUserActivity.makeIntentEmail(activity, createUserData);
        TermsAgreementActivity.startForResult(activity, intent, SIGN_UP_REQUEST_CODE, SignUpMetrics.SignUpFlow.EMAIL);
    }

    @Override
    public void onProviderActionClick(String email, String password) {
        // Always submits through guidebookProvider, whichever provider was chosen earlier, and the
        // keyboard is hidden after the request starts.
        presenter.onSelectSignUp(guidebookProvider, email, password);
        KeyboardUtil.hideKeyboard(activity);
    }

    public void onSaveInstanceState(Bundle outState ) {
        outState.putString(KEY_EMAIL, this.email.getText().toString());
        outState.putString(KEY_PASSWORD, this.password.getText().toString());
    }

    public void setGBListener(GuidebookProviderView.GBPVListener gbpvListener) {
        this.guidebookProviderView.setListener(gbpvListener);
    }

    public void setSignUpFlow(SignUpMetrics.SignUpFlow signUpFlow) {
        presenter.setSignUpFlow(signUpFlow);
    }

    @Override
    public void showError(@StringRes int messageId) {
        showError(getResources().getString(messageId));
    }

    @Override
    public void updateLoading(boolean enable) {
        if (enable) {
            loading.show();
        } else {
            loading.hide();
        }
    }

    @Override
    public void showError (String message) {
        // Dismissing the previous snackbar keeps at most one message on screen, and hideError
        // relies on currentSnackbar being that one.
        if (currentSnackbar != null) currentSnackbar.dismiss();
        currentSnackbar = Snackbar.make(content, message, Snackbar.LENGTH_LONG);

        currentSnackbar.show();
    }

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only a successful result for the sign-up request code finishes the host, returning
            // true to mark it handled; anything else returns false and is left alone.
            if (requestCode == SIGN_UP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return true;
            }

            return false;
        }
    };
}
