/*
 * Provides an abstract invite screen with a title, message, email field, continue button, loading
 * overlay and guide icon. Subclasses supply only the string resources. setUserLoggedOut or
 * setUserNotVerified sets the state, which picks the message and shows the form. Pressing
 * continue, or the keyboard's done or enter action, shows the overlay, disables the button and
 * passes the typed email to the listener. The caller then calls setLoadingDone to allow another
 * attempt.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.google.android.material.textfield.TextInputLayout;
import com.sydato.analytics.DefaultMetrics;
import com.sydato.android.R;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.models.ImageSet;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.KeyboardUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class InviteView extends RelativeLayout implements AppThemeThemeable {

    public enum STATE {
        LOGGED_OUT, WRONG_ACCOUNT
    }

    private ComponentButton continueButton;
    private EditText email;
    private TextInputLayout emailInputLayout;
    private TextView message;
    private TextView title;
    private GuideIconView guideImage;
    protected HomeGuide guide;

    /**
     * The state stays null until one of the two state setters runs. getMessage is reached only
     * through setState, after the state has been assigned.
     */
    protected STATE state = null;
    private View listener;
    protected ObservableActivity activity;
    private ComponentProgressIndeterminateOverlay loadingOverlay;

    private final SignUpMetrics signUpMetrics = new SignUpMetrics(new DefaultMetrics());

    public InviteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor, the activity lookup is skipped, so activity stays null there.
        if (isInEditMode())
            return;

        activity = (ObservableActivity) FragmentComponentManager.findActivity(context);
    }

    protected abstract @StringRes int getTitle();

    protected abstract @StringRes int getLoggedOutMessageRes();

    protected abstract @StringRes int getWrongAccountMessageRes();

    private String getAccountEmail() {
        return GlobalsUtil.CURRENT_USER.getEmail();
    }

    /**
     * The wrong-account text is formatted with the signed-in user's email. Any other state yields
     * an empty string.
     */
    private String getMessage() {
        switch (state) {
            case LOGGED_OUT: return getContext().getString(getLoggedOutMessageRes());
            case WRONG_ACCOUNT: return getResources().getString(getWrongAccountMessageRes(), getAccountEmail());
            default: return "";
        }
    }

    private void hideLoading() {
        loadingOverlay.hide();
    }

    public void showLoading() {
        loadingOverlay.show();
    }

    /**
     * This undoes the loading overlay and the disabled button left by onContinueButtonClicked, so
     * the user can submit again.
     */
    public void setLoadingDone() {
        hideLoading();
        continueButton.setEnabled(true);
    }

    /**
     * The listener must be set before this runs. The button is disabled until setLoadingDone or a
     * state change, so repeated taps cannot send the email twice.
     */
    private void onContinueButtonClicked() {
        KeyboardUtil.hideKeyboard(activity);
        getRootView().requestFocus();
        loadingOverlay.show();
        continueButton.setEnabled(false);
        listener.onContinueClicked(email.getText().toString());
    }

    private TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onContinueButtonClicked();
            return true;
        }

        // Besides the done action, any key-down event that arrives with the editor action, such as
        // Enter, also submits. Key-up and null events fall through and are not consumed.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            onContinueButtonClicked();
            return true;
        }

        return false;
    };

    /**
     * The state is stored before the views are filled in, because getMessage reads it. Every
     * control is made visible and enabled, and the keyboard opens on the email field.
     */
    private void setState(STATE newState) {

        state = newState;

        hideLoading();

        title.setVisibility(android.view.View.VISIBLE);
        title.setText(getTitle());
        emailInputLayout.setVisibility(android.view.View.VISIBLE);
        message.setText(getMessage());
        email.setVisibility(android.view.View.VISIBLE);
        continueButton.setVisibility(android.view.View.VISIBLE);
        continueButton.setEnabled(true);

        KeyboardUtil.showKeyboard(getContext(), email);
    }

    public void focusEmailField() {
        KeyboardUtil.showKeyboard(activity, email);
    }

    @Override public void applyTheme(AppTheme appTheme) {
        setBackgroundColor(((BaseAppTheme) appTheme).get(ThemeColor.APP_BGD));
    }


    /**
     * Every child view and listener is bound here, so the other methods rely on inflation having
     * finished first.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        continueButton = (ComponentButton) findViewById(R.id.continueButton);
        emailInputLayout = (TextInputLayout) findViewById(R.id.emailInputLayout);
        email = (EditText) findViewById(R.id.emailInput);
        loadingOverlay = (ComponentProgressIndeterminateOverlay) findViewById(R.id.loadingOverlay);
        guideImage = (GuideIconView) findViewById(R.id.guideImage);

        continueButton.setOnClickListener(v -> onContinueButtonClicked());
        email.setOnEditorActionListener(editorActionListener);
    }

    /**
     * This is this class's own nested View interface, not android.view.View, which is why setState
     * spells out the Android class in full.
     */
    public void setListener(View listener) {
        this.listener = listener;
    }

    public void setUserLoggedOut() {
        setState(STATE.LOGGED_OUT);
    }

    public void setUserNotVerified() {
        setState(STATE.WRONG_ACCOUNT);
    }

    /**
     * A non-empty raw icon is shown without a frame. Otherwise the guide's regular icon is shown
     * with a frame.
     */
    public void setGuide(HomeGuide guide) {
        this.guide = guide;

        ImageSet iconSet;

        // if there is a custom icon use that as the image
        if (guide.getIconRaw() != null && !guide.getIconRaw().isEmpty()) {
            iconSet = guide.getIconRaw();
            guideImage.setImageHasFrame(false);
        } else {
            iconSet = guide.getIcon();
            guideImage.setImageHasFrame(true);
        }

        guideImage.setImageSet(iconSet);
    }

    public interface View {
        void onContinueClicked(String email);
    }
}
