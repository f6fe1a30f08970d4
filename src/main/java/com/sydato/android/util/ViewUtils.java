package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

/** Small view helpers: dp/px conversion, fading a view in, showing a value or its placeholder. */
public final class ViewUtils {

    private static final long FADE_DURATION_MS = 300;

    private ViewUtils() {
    }

    /** Pixels to density-independent pixels. */
    public static int dp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** Density-independent pixels to pixels. */
    public static int px(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** Makes the view visible and fades it in from transparent. */
    public static void fadeViewIn(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION_MS).start();
    }

    /** Shows the value in the main colour, or the placeholder in its colour when the value is empty. */
    public static void setViewText(TextView textView, String value, String placeholder,
                                   @ColorInt int textColorMain, @ColorInt int textColorPlaceholder) {
        if (TextUtils.isEmpty(value)) {
            textView.setText(placeholder);
            textView.setTextColor(textColorPlaceholder);
        } else {
            textView.setText(value);
            textView.setTextColor(textColorMain);
        }
    }
}
