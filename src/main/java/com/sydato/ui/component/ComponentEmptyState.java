/*
 * Builds its four children in code in a fixed order: icon, title, subtitle, button. They sit in a
 * centred vertical LinearLayout. It then reads the layout attributes and passes them through the
 * same setters that code uses. Visibility follows content: setImage, setTitle and setSubtitle hide
 * empty parts, and a text watcher hides the button whenever its label is empty. Colours come from
 * resource colours at construction, and subclasses can change each one through setColors.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ImageViewCompat;

import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;

import java.util.Arrays;

/**
 * What a screen shows instead of empty content: an icon, a title, a subtitle and an optional
 * button, centred. The layout sets them with android:src, android:title, android:summary and
 * android:text (the button label); code through {@link #setTitle}, {@link #setSubtitle} and
 * {@link #getButton()}. Title and subtitle hide while empty, and the button shows only while it
 * has a label.
 */
public class ComponentEmptyState extends LinearLayout {

    /**
     * The attributes read from the layout, in ascending id order as obtainStyledAttributes needs.
     */
    private static final int[] ATTRS = sorted(new int[] {
            android.R.attr.src,
            android.R.attr.title,
            android.R.attr.summary,
            android.R.attr.text,
    });

    private final ImageView image;
    private final TextView title;
    private final TextView subtitle;
    private final ComponentButton button;

    public ComponentEmptyState(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Sizes are given in dp and converted to pixels by dp(); 24dp on a density-2.0 screen is
        // 48px.
        int padding = dp(24);
        setPadding(padding, padding, padding, padding);

        image = new AppCompatImageView(context);
        // Keeps the icon's aspect ratio when it is scaled to fit.
        image.setAdjustViewBounds(true);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.bottomMargin = dp(16);
        addView(image, imageParams);

        title = new AppCompatTextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Full width, so the centred gravity centres each line across the whole layout and not
        // just within the text's own width.
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        subtitle = new AppCompatTextView(context);
        subtitle.setGravity(Gravity.CENTER);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams subtitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subtitleParams.topMargin = dp(8);
        addView(subtitle, subtitleParams);

        button = new ComponentButton(context);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(24);
        addView(button, buttonParams);
        // Ties the button's visibility to its label for later setText calls by getButton's
        // callers. A caller's own setVisibility is overridden at the next label change.
        button.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                button.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            }
        });

        Drawable icon = null;
        CharSequence titleText = null;
        CharSequence subtitleText = null;
        CharSequence buttonText = null;
        if (attrs != null) {
            // TypedArray indices follow the positions in the sorted ATTRS array. That is why each
            // value is fetched through indexOf rather than by listing order.
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            try {
                icon = a.getDrawable(indexOf(android.R.attr.src));
                titleText = a.getText(indexOf(android.R.attr.title));
                subtitleText = a.getText(indexOf(android.R.attr.summary));
                buttonText = a.getText(indexOf(android.R.attr.text));
            } finally {
                // Recycled in finally, so the array is released even if a read throws.
                a.recycle();
            }
        }
        // The setters also run when attrs is null, so every part without content starts out
        // hidden.
        setImage(icon);
        setTitle(titleText);
        setSubtitle(subtitleText);
        button.setText(buttonText);
        // Visibility is set directly here too, so the starting state does not depend on whether
        // setText fired the watcher.
        button.setVisibility(TextUtils.isEmpty(buttonText) ? GONE : VISIBLE);

        setColors(
                AppThemeUtil.getColor(context, R.color.app_bgd_text_main),
                AppThemeUtil.getColor(context, R.color.app_bgd_text_sub),
                AppThemeUtil.getColor(context, R.color.app_bgd_icon_secondary));
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    public CharSequence getSubtitle() {
        return subtitle.getText();
    }

    public void setTitle(@Nullable CharSequence text) {
        title.setText(text);
        title.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setSubtitle(@Nullable CharSequence text) {
        subtitle.setText(text);
        subtitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * The action button. It shows while it has a label; a caller may still hide it.
     */
    public ComponentButton getButton() {
        return button;
    }

    private void setImage(@Nullable Drawable icon) {
        image.setImageDrawable(icon);
        image.setVisibility(icon == null ? GONE : VISIBLE);
    }

    /**
     * Colours the title, the subtitle and the icon; a null colour leaves that part as it is.
     */
    protected void setColors(@Nullable @ColorInt Integer titleColor, @Nullable @ColorInt Integer subtitleColor, @Nullable @ColorInt Integer iconColor) {
        if (titleColor != null) {
            title.setTextColor(titleColor);
        }
        if (subtitleColor != null) {
            subtitle.setTextColor(subtitleColor);
        }
        if (iconColor != null) {
            // A single-colour tint list, so the whole icon is tinted with one colour in every
            // state.
            ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(iconColor));
        }
    }

    private int dp(float dp) {
        // The result is rounded to whole pixels, e.g. 24dp at density 1.5 gives 36.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    private static int indexOf(int attr) {
        // Returns the attribute's position in the sorted array. Each attribute read in the
        // constructor is in ATTRS, so the index is never negative here.
        return Arrays.binarySearch(ATTRS, attr);
    }

    private static int[] sorted(int[] attrs) {
        // The input is cloned and the clone sorted; the sorted copy becomes ATTRS.
        int[] copy = attrs.clone();
        Arrays.sort(copy);
        return copy;
    }
}
