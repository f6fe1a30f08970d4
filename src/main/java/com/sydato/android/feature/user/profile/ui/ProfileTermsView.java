/*
 * Profile-screen terms text that shows three links separated by pipes: terms of service, privacy
 * policy and right to erasure. updateText builds the string, finds where each label starts and
 * attaches a ClickableSpan that draws the label without an underline in appBgdLink and opens the
 * matching page. The constructor and applyTheme both rebuild the text. The link movement method
 * passes taps on to the spans.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.privacy.AuthenticatedWebViewActivity;
import com.sydato.android.registration.LegalUtilKt;
import com.sydato.android.util.ClickableSpanUtil;
import com.sydato.android.view.TermsView;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.rest.Settings;
import com.sydato.ui.theme.AppTheme;

public class ProfileTermsView extends TermsView {
    /**
     * Link color; the constructor loads it from a resource and applyTheme replaces it.
     */
    @ColorInt
    private int appBgdLink;

    public ProfileTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        appBgdLink = ContextCompat.getColor(context, R.color.app_bgd_link);

        updateText();

        // Without a link movement method, ClickableSpans in a TextView receive no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    @StringRes
    protected int getStringResource() {
        return R.string.PROFILE_TERMS_TEXT;
    }

    private void onPrivacyPolicyClicked() {
        WebViewActivity.start(getContext(), LegalUtilKt.getPrivacyPolicyUrl(getContext()), getContext().getString(R.string.PRIVACY_POLICY));
    }

    private void onTermsOfServiceClicked() {
        WebViewActivity.start(getContext(), LegalUtilKt.getTermsOfServiceUrl(getContext()), getContext().getString(R.string.TERMS_OF_SERVICE));
    }

    /**
     * The right-to-erasure page is the API host plus a path, opened in the authenticated web view.
     * The other two links open plain WebViewActivity pages with URLs from LegalUtilKt.
     */
    private void onRightToErasureClicked(){
        String url = Settings.getAPIHost(getContext()) + getContext().getString(R.string.path_right_to_erasure);
        String title = getContext().getString(R.string.RIGHT_TO_ERASURE);
        AuthenticatedWebViewActivity.start(getContext(), url, title);
    }

    private void updateText() {
        String tos = getContext().getResources().getString(R.string.TERMS_OF_SERVICE);
        String privacyPolicy = getContext().getResources().getString(R.string.PRIVACY_POLICY);
        String rte = getContext().getResources().getString(R.string.RIGHT_TO_ERASURE);

        // For labels "Terms", "Privacy" and "Erase", the text is "Terms  |  Privacy  |  Erase" and
        // the indexOf calls give start offsets 0, 10 and 22.
        String text = tos + "  |  " + privacyPolicy + "  |  " + rte;

        int indexTerms = text.indexOf(tos);
        int indexPolicy = text.indexOf(privacyPolicy);
        int indexRightToErasure = text.indexOf(rte);

        SpannableStringBuilder spanString = new SpannableStringBuilder(text);
        ClickableSpanUtil.setClickableSpan(indexTerms, spanString, tos, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onTermsOfServiceClicked();
            }

            // Reads appBgdLink each time the span is drawn and turns off the default underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(appBgdLink);
            }
        });

        ClickableSpanUtil.setClickableSpan(indexPolicy, spanString, privacyPolicy, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onPrivacyPolicyClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(appBgdLink);
            }
        });

        ClickableSpanUtil.setClickableSpan(indexRightToErasure, spanString, rte, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onRightToErasureClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(appBgdLink);
            }
        });

        setText(spanString);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Stores the new link color, recolors the plain text with the sub-text color and rebuilds
        // the spans.
        appBgdLink = theme.get(ThemeColor.APP_BGD_LINK);
        setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
        updateText();
    }
}
