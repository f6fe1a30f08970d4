/*
 * Builds one row of the speed dial menu from a SpeedDialActionItem: a label chip followed by a
 * mini FloatingActionButton, laid out horizontally and pushed to the end. The item's colour
 * resources are resolved through AppThemeUtil once, in the constructor, so a later theme change
 * does not reach a row that already exists. A click listener set on the row is forwarded from both
 * the button and the chip, and each reports the row itself as the clicked view. enable and disable
 * switch the row, its button and its chip together and fade the whole row.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.ui.util.AppThemeUtil;

/**
 * One action of a {@link SpeedDialView}: a small round button with the action's icon and, beside
 * it, the action's label on a rounded chip. A tap on either runs the action's click listener.
 * Disabled actions are faded and take no taps.
 */
public class SpeedDialActionItemView extends LinearLayout {

    /**
     * What an action looks like. Colours are colour resources, read through the app theme.
     */
    public static class SpeedDialActionItem {
        private final int id;
        @ColorRes
        private final int fabBackgroundColor;
        @ColorRes
        private final int fabIconColor;
        @DrawableRes
        private final int icon;
        /**
         * Shown on the chip and used as the button's content description; when it is null or empty
         * the chip is hidden.
         */
        @Nullable
        private final String label;
        @Nullable
        @ColorRes
        private final Integer labelBackgroundColor;
        @Nullable
        @ColorRes
        private final Integer labelTextColor;

        /**
         * A null label shows the button alone; null label colours fall back to the app background
         * and its main text colour.
         */
        public SpeedDialActionItem(int id, @ColorRes int fabBackgroundColor, @ColorRes int fabIconColor, @DrawableRes int icon,
                                   @Nullable String label, @Nullable @ColorRes Integer labelBackgroundColor, @Nullable @ColorRes Integer labelTextColor) {
            this.id = id;
            this.fabBackgroundColor = fabBackgroundColor;
            this.fabIconColor = fabIconColor;
            this.icon = icon;
            this.label = label;
            this.labelBackgroundColor = labelBackgroundColor;
            this.labelTextColor = labelTextColor;
        }

        public int getId() {
            return id;
        }

        @ColorRes
        public int getFabBackgroundColor() {
            return fabBackgroundColor;
        }

        @ColorRes
        public int getFabIconColor() {
            return fabIconColor;
        }

        @DrawableRes
        public int getIcon() {
            return icon;
        }

        @Nullable
        public String getLabel() {
            return label;
        }

        @Nullable
        @ColorRes
        public Integer getLabelBackgroundColor() {
            return labelBackgroundColor;
        }

        @Nullable
        @ColorRes
        public Integer getLabelTextColor() {
            return labelTextColor;
        }
    }

    /**
     * Alpha of the whole row, chip and button alike, while the action is disabled.
     */
    private static final float DISABLED_ALPHA = 0.4f;

    private final SpeedDialActionItem item;
    private final TextView label;
    private final FloatingActionButton fab;

    public SpeedDialActionItemView(Context context, SpeedDialActionItem item) {
        super(context);
        this.item = item;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // Sizes below are in dp and scaled by this density; at density 2.0 the chip padding
        // becomes 16 by 8 px, its corner radius 8 px and its end margin 32 px.
        float density = getResources().getDisplayMetrics().density;

        label = new AppCompatTextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int horizontal = Math.round(8 * density);
        int vertical = Math.round(4 * density);
        label.setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable chip = new GradientDrawable();
        chip.setCornerRadius(4 * density);
        chip.setColor(AppThemeUtil.getColor(context, item.getLabelBackgroundColor() != null ? item.getLabelBackgroundColor() : com.sydato.ui.R.color.app_bgd));
        label.setBackground(chip);
        label.setElevation(2 * density);
        label.setTextColor(AppThemeUtil.getColor(context, item.getLabelTextColor() != null ? item.getLabelTextColor() : com.sydato.ui.R.color.app_bgd_text_main));
        label.setText(item.getLabel());
        // TextUtils.isEmpty counts both null and an empty string as no label; GONE takes the chip
        // out of the layout, so the button alone stays at the row's end.
        label.setVisibility(TextUtils.isEmpty(item.getLabel()) ? GONE : VISIBLE);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.setMarginEnd(Math.round(16 * density));
        // The chip is added before the button, so in this horizontal layout it sits on the start
        // side of the button.
        addView(label, labelParams);

        fab = new FloatingActionButton(context);
        fab.setSize(FloatingActionButton.SIZE_MINI);
        fab.setImageResource(item.getIcon());
        fab.setBackgroundTintList(ColorStateList.valueOf(AppThemeUtil.getColor(context, item.getFabBackgroundColor())));
        fab.setImageTintList(ColorStateList.valueOf(AppThemeUtil.getColor(context, item.getFabIconColor())));
        // With a null label the button gets no content description.
        fab.setContentDescription(item.getLabel());
        LayoutParams fabParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = Math.round(8 * density);
        fabParams.setMargins(margin, margin, margin, margin);
        addView(fab, fabParams);
    }

    /**
     * Package-visible so SpeedDialView can match a row to its item; the match is by reference, so
     * only the very same item object finds this row.
     */
    SpeedDialActionItem getItem() {
        return item;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        super.setOnClickListener(listener);
        // Taps on the button and on the chip reach the listener with this row, not the child, as
        // the clicked view, so one listener serves the whole row; a null listener clears all
        // three.
        fab.setOnClickListener(listener == null ? null : v -> listener.onClick(this));
        label.setOnClickListener(listener == null ? null : v -> listener.onClick(this));
    }

    public void enable() {
        setActionEnabled(true);
    }

    public void disable() {
        setActionEnabled(false);
    }

    private void setActionEnabled(boolean enabled) {
        // The row and both children are switched together, so a disabled row takes taps neither on
        // the button nor on the chip.
        setEnabled(enabled);
        fab.setEnabled(enabled);
        label.setEnabled(enabled);
        // Fading the row fades the chip and the button at once; enabling again restores full
        // opacity.
        setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }
}
