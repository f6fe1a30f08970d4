/*
 * Password gate for a private guide. The submit listener checks the typed password with
 * Build.isPasswordCorrect. On success it stores a cleared flag in preferences and routes onward;
 * on failure it shows a toast. Routing goes to the agreement splash when one is configured and not
 * yet accepted, otherwise to the guide home or to the deep link given as callbackUri. Both come
 * from intent extras read at the end of onCreate. The user-agreement text gets clickable links to
 * the terms and privacy pages, or a chooser dialog when those phrases cannot be found in it.
 */
package com.sydato.android.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.android.R;
import com.sydato.android.registration.LegalUtilKt;
import com.sydato.android.view.adapter.TermsAdapter;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.buildType.StandaloneBuild;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.SharedPreferencesUtil;
import com.sydato.util.ToastUtil;
import com.sydato.util.router.UriLauncher;

public class PasswordSplashActivity extends ObservableActivity {

    /**
     * Fraction by which the primary button text colour is darkened to give the agreement link
     * colour.
     */
    private static float LINK_DARKEN_AMOUNT = 0.15f;

    private View submitButton;
    private TextView requiresPasswordText;
    private TextView userAgreementView;
    private AppCompatEditText passwordField;
    private View.OnClickListener submitListener = new View.OnClickListener() {
        public void onClick(View v) {
            // On success the flag is saved before routing, and the splash finishes so Back does
            // not return to the password screen.
            if (Build.isPasswordCorrect(PasswordSplashActivity.this, passwordField.getText().toString())) {
                savePasswordClearedState();
                onPasswordCleared();
                finish();
            } else {
                ToastUtil.showToastCenter(PasswordSplashActivity.this, R.string.INCORRECT_PASSWORD);
            }
        }
    };

    private int guideId;
    private String callbackUri;

    public static Intent makeIntent(Context context, int guideId) {
        return makeIntent(context, guideId, null);
    }

    /**
     * callbackUri may be null; it is still put in the extras and reads back as null.
     */
    public static Intent makeIntent(Context context, int guideId, String callbackUri) {
        Intent i = new Intent(context, PasswordSplashActivity.class);
        i.putExtra("guideId", guideId);
        i.putExtra("callbackUri", callbackUri);
        return i;
    }

    private void onPasswordCleared() {
        // The agreement splash takes priority when the build has one and the "splash" boolean
        // preference is not yet set. The guide id and callback are not passed on to it.
        if (Build.hasAgreementSplash(this) && !SharedPreferencesUtil.getBooleanPreference(this, "splash")) {
            AgreementSplashActivity.start(this);
        } else if (TextUtils.isEmpty(callbackUri)) {
            StandaloneBuild.startGuideHomeActivity(PasswordSplashActivity.this, guideId);
        } else {
            Intent deepLinkIntent = UriLauncher.getIntent(callbackUri, this);
            // setFlags replaces any flags already on the returned intent with just NEW_TASK.
            deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(deepLinkIntent);
        }
    }

    private void openPrivacy() {
        openWeb(LegalUtilKt.getPrivacyPolicyUrl(this), this.getString(R.string.PRIVACY_POLICY));
    }

    private void openTerms() {
        openWeb(LegalUtilKt.getTermsOfServiceUrl(this), this.getString(R.string.TERMS_AND_CONDITIONS));
    }

    private void openWeb(String url, String title) {
        Intent webActivity = new Intent(PasswordSplashActivity.this, WebViewActivity.class);
        webActivity.putExtra("url", url);
        webActivity.putExtra("title", title);
        startActivity(webActivity);
    }

    private void savePasswordClearedState() {
        // commit writes synchronously, so the flag is stored before the activity routes onward and
        // finishes.
        SharedPreferences prefs = getSharedPreferences("splash", MODE_PRIVATE);
        prefs.edit().putBoolean("password_cleared", true).commit();
    }

    private void setUpUserAgreementView() {
        String TC = this.getString(R.string.TERMS_AND_CONDITIONS);
        String PP = this.getString(R.string.PRIVACY_POLICY);
        String userAgreementTextFormat = this.getString(R.string.READ_USER_AGREEMENT, TC, PP);
        // indexOf finds where each localized phrase landed inside the formatted sentence and gives
        // -1 if it is absent. For example, a phrase of length 5 found at index 10 yields a span
        // from 10 to 15.
        final int tcPosition = userAgreementTextFormat.indexOf(TC);
        final int tcEndPosition = tcPosition + TC.length();
        final int ppPosition = userAgreementTextFormat.indexOf(PP);
        final int ppEndPosition = ppPosition + PP.length();
        // Spans are applied only when both phrases are found. Otherwise the whole text becomes one
        // tap target that opens a chooser dialog.
        if (tcPosition>=0 && ppPosition>=0) {
            SpannableString s = new SpannableString(userAgreementTextFormat);
            // The link colour is the primary button text colour darkened by LINK_DARKEN_AMOUNT.
            final int linkColor = ColorUtil.darkenColorByAmount(getResources().getColor(R.color.button_primary_text), LINK_DARKEN_AMOUNT, true);
            ClickableSpan tcClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openTerms();
                }

                @Override
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true); // set to false to remove underline
                    ds.setColor(linkColor);
                    ds.setFakeBoldText(true);
                }
            };
            ClickableSpan ppClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openPrivacy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true); // set to false to remove underline
                    ds.setColor(linkColor);
                    ds.setFakeBoldText(true);
                }
            };
            // EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at its edges.
            s.setSpan(tcClick, tcPosition, tcEndPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(ppClick, ppPosition, ppEndPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            userAgreementView.setText(s);
            // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan
            // onClick handlers.
            userAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            userAgreementView.setText(userAgreementTextFormat);
            userAgreementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    final TermsAdapter termsAdapter = new TermsAdapter(PasswordSplashActivity.this);
                    // Launch dialog with terms options - privacy policy and terms
                    final AlertDialog.Builder builder = new AlertDialog.Builder
                            (PasswordSplashActivity.this)
                            .setAdapter(termsAdapter, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int which) {
                                    // Row 0 opens the terms, and every other row opens the privacy
                                    // policy.
                                    if (which == 0) {
                                        openTerms();
                                    } else {
                                        openPrivacy();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.CANCEL, null);

                    builder.show();
                }
            });
        }
    }

    public static void start(final Context context, final int guideId) {
        context.startActivity(makeIntent(context, guideId, null));
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_splash);

        passwordField = (AppCompatEditText) findViewById(R.id.passwordField);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(submitListener);
        userAgreementView = (TextView) findViewById(R.id.userAgreement);
        requiresPasswordText = (TextView) findViewById(R.id.requiresPasswordText);

        setUpUserAgreementView();
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setTitle(this.getString(R.string.PRIVATE_GUIDE));

        // -1 marks a missing guide id. These values are read after the listeners are set, but
        // before any click can use them.
        this.guideId = getIntent().getIntExtra("guideId", -1);
        this.callbackUri = getIntent().getStringExtra("callbackUri");
    }

}
