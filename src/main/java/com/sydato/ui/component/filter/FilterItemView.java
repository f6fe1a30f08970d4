/*
 * Draws one filter as a rounded pill built in code: an optional coloured dot followed by a
 * one-line title. bindObject fills the dot and title from a FilterItem. setChecked switches the
 * pill between filled and outlined through refreshPill, and callers read isChecked to flip it.
 */
package com.sydato.ui.component.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.bindableadapter.Bindable;
import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;

/**
 * One filter as a pill: a dot in the filter's colour (when it has one) and its title. A checked
 * pill is filled with the pill colour; an unchecked one is only outlined.
 */
public class FilterItemView extends LinearLayout implements Bindable<FilterItem> {

    private final View dot;
    private final TextView title;
    /**
     * Both drawables are kept as fields so their colours can change later without replacing the
     * backgrounds.
     */
    private final GradientDrawable dotDrawable = new GradientDrawable();
    private final GradientDrawable pill = new GradientDrawable();

    @ColorInt
    private final int pillColor;
    /**
     * Outline width in pixels, at least 1: density 0.75 rounds to 1, and density 2.625 rounds to
     * 3.
     */
    private final int strokeWidth;

    private boolean checked = false;

    public FilterItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int horizontal = Math.round(12 * density);
        int vertical = Math.round(6 * density);
        setPadding(horizontal, vertical, horizontal, vertical);

        pillColor = AppThemeUtil.getColor(context, R.color.pill_bgd);
        strokeWidth = Math.max(1, Math.round(density));
        // A radius far larger than any pill's half-height makes both ends fully round.
        pill.setCornerRadius(100 * density);
        setBackground(pill);

        dotDrawable.setShape(GradientDrawable.OVAL);
        dot = new View(context);
        dot.setBackground(dotDrawable);
        int dotSize = Math.round(10 * density);
        LayoutParams dotParams = new LayoutParams(dotSize, dotSize);
        dotParams.setMarginEnd(Math.round(8 * density));
        addView(dot, dotParams);

        title = new AppCompatTextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(AppThemeUtil.getColor(context, R.color.pill_text));
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Applies the unchecked look before any call to setChecked.
        refreshPill();
    }

    /**
     * Shows item.
     */
    @Override
    public void bindObject(FilterItem item) {
        title.setText(item.getTitle());
        // A missing or unreadable colour hides the dot with GONE, which also drops its margin, so
        // the title starts right at the padding.
        Integer color = parseColor(item.getColorHexValue());
        if (color == null) {
            dot.setVisibility(GONE);
        } else {
            dotDrawable.setColor(color);
            dot.setVisibility(VISIBLE);
        }
        setContentDescription(item.getTitle());
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshPill();
        // The view's selected state follows checked, so selected-state styling can follow it too.
        setSelected(checked);
    }

    private void refreshPill() {
        // Checked fills the pill with the pill colour. The outline uses the same colour and width
        // in both states, so it does not change when the pill is toggled.
        pill.setColor(checked ? pillColor : Color.TRANSPARENT);
        pill.setStroke(strokeWidth, pillColor);
    }

    @Nullable
    private static Integer parseColor(@Nullable String hex) {
        if (TextUtils.isEmpty(hex)) {
            return null;
        }
        try {
            // A missing "#" is added, so "FF8800" is parsed as "#FF8800"; text that
            // Color.parseColor rejects gives null instead of an exception.
            return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
