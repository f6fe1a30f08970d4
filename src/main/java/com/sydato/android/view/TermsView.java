/*
 * A text view whose text comes from a subclass string resource, with a placeholder filled by the
 * READ_MORE_ELLIPSIS text, and that phrase becomes a link that opens AboutActivity. The link
 * colour lives in appBgdLink, which the span reads each time it draws. applyTheme() updates that
 * colour and the text colour and then rebuilds the text.
 */
package com.sydato.android.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.AboutActivity;
import com.sydato.android.util.ClickableSpanUtil;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public abstract class TermsView extends AppCompatTextView implements AppThemeThemeable {

    @ColorInt private int appBgdLink;

    public TermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.appBgdLink = ContextCompat.getColor(context, R.color.app_bgd_link);
        // This runs during construction, so a subclass's getStringResource() can't rely on its own
        // fields being set yet.
        updateText();
        // Without a link movement method, taps would not reach the ClickableSpan.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateText() {
        String readMore = getContext().getResources().getString(R.string.READ_MORE_ELLIPSIS);
        String source = String.format(getResources().getString(getStringResource()), readMore);
        // The span covers the first occurrence of the inserted phrase.
        int index = source.indexOf(readMore);
        SpannableStringBuilder text = new SpannableStringBuilder(source);
        ClickableSpanUtil.setClickableSpan(index, text, readMore, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AboutActivity.start(view.getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default underline and uses the theme's link colour in place of the
                // default link colour.
                ds.setUnderlineText(false);
                ds.setColor(appBgdLink);
            }
        });
        setText(text);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        appBgdLink = theme.get(ThemeColor.APP_BGD_LINK);
        setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
        updateText();
    }

    protected abstract @StringRes int getStringResource();

}
