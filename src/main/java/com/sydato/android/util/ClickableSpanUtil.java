package com.sydato.android.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.models.User;

/** Builds and places clickable text spans: coloured (with an alpha factor), optionally bold, never underlined. */
public final class ClickableSpanUtil {

    private ClickableSpanUtil() {
    }

    /** Puts the span over part, which starts at index in text. */
    public static void setClickableSpan(int index, SpannableStringBuilder text, String part, ClickableSpan span) {
        text.setSpan(span, index, index + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Appends part to builder with the span over it. */
    public static void appendClickableSpan(SpannableStringBuilder builder, String part, ClickableSpan span) {
        int start = builder.length();
        builder.append(part);
        if (span != null) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** A span drawn in the colour, its alpha scaled by alpha, that does nothing on click. */
    public static ClickableSpan getClickableSpanColorInt(Context context, @ColorInt int color, float alpha, boolean bold) {
        return new StyledSpan(color, alpha, bold, null);
    }

    /** Same as getClickableSpanColorInt; the colour is already resolved from the theme. */
    public static ClickableSpan getClickableSpan(Context context, @ColorInt int color, float alpha, boolean bold) {
        return getClickableSpanColorInt(context, color, alpha, bold);
    }

    /** A span for a user's name in the link colour, calling listener on click; null without a user. */
    public static ClickableSpan getClickableSpanUser(Context context, User user, View.OnClickListener listener) {
        return getClickableSpanUser(context, user, ContextCompat.getColor(context, R.color.app_bgd_link), 1f, listener);
    }

    /** A bold span for a user's name in the colour, calling listener on click; null without a user. */
    public static ClickableSpan getClickableSpanUser(Context context, User user, @ColorInt int color, float alpha,
                                                     View.OnClickListener listener) {
        if (user == null) {
            return null;
        }
        return new StyledSpan(color, alpha, true, listener);
    }

    private static final class StyledSpan extends ClickableSpan {
        private final int color;
        private final boolean bold;
        private final View.OnClickListener listener;

        StyledSpan(@ColorInt int color, float alpha, boolean bold, View.OnClickListener listener) {
            int scaledAlpha = Math.max(0, Math.min(255, Math.round(Color.alpha(color) * alpha)));
            this.color = (color & 0x00FFFFFF) | (scaledAlpha << 24);
            this.bold = bold;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
            ds.setFakeBoldText(bold);
        }
    }
}
