/*
 * Text view showing the don't-have-an-account prompt followed by a clickable sign-up link that
 * opens SignUpActivity. updateText rebuilds the whole spanned text from string resources and the
 * current linkColor. The constructor calls it with the resource color, and applyTheme calls it
 * again after swapping in the theme colors.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.registration.SignUpActivity;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.SdkUtil;

public class SignUpTextView extends AppCompatTextView implements AppThemeThemeable {
    @ColorInt
    private int linkColor;

    public SignUpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linkColor = ContextCompat.getColor(context, R.color.app_bgd_link);
        updateText();
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the link would
        // not respond.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateText() {
        String regularText = getResources().getString(R.string.DONT_HAVE_AN_ACCOUNT) +" ";
        String linkText = getResources().getString(R.string.SIGN_UP);

        String formedText = regularText + linkText;
        // The spans cover the first occurrence of the link text. For example, a 22-character
        // prompt plus its trailing space gives linkStart 23, and a 7-character link then gives
        // linkEnd 30.
        int linkStart = formedText.indexOf(linkText);
        int linkEnd = linkStart + linkText.length();


        SpannableStringBuilder linkSpan = new SpannableStringBuilder();
        linkSpan.append(formedText);

        // The extra space is appended after linkEnd, so it lies outside both spans.
        linkSpan.append(" ");

        linkSpan.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        SignUpActivity.start(getContext(), "sign_up_card");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The default link drawing underlines the text; this keeps it plain, and
                        // the ForegroundColorSpan added below supplies the color.
                        ds.setUnderlineText(false);
                        if (SdkUtil.isLollipop()) {
                            ds.setTypeface(
                                Typeface.create("sans-serif-medium", Typeface.NORMAL));
                        }
                    }
                }, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkSpan.setSpan(new ForegroundColorSpan(linkColor), linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(linkSpan);
    }


    @Override
    public void applyTheme(AppTheme theme) {
        linkColor = theme.get(ThemeColor.APP_BGD_LINK);
        setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
        updateText();
    }
}
