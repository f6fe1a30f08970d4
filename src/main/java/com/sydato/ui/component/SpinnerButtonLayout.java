package com.sydato.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;

/**
 * A button (the layout's content, from XML) that can turn into a spinner while its action runs.
 * The layout itself takes the clicks; its content shows the pressed state.
 * {@link #startLoading()} hides the content and shows a spinner in its place, and the layout takes
 * no clicks until {@link #stopLoading()}. Disabled buttons are drawn faded.
 */
public class SpinnerButtonLayout extends FrameLayout {

    private static final float DISABLED_ALPHA = 0.6f;

    private final ProgressBar spinner;
    private boolean loading = false;

    public SpinnerButtonLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(AppThemeUtil.getColor(context, R.color.button_primary_bgd)));
        spinner.setVisibility(GONE);
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));
    }

    /**
     * Shows the spinner instead of the content and stops taking clicks.
     */
    public void startLoading() {
        loading = true;
        setContentVisibility(INVISIBLE);
        spinner.setVisibility(VISIBLE);
        spinner.bringToFront();
        setClickable(false);
    }

    /**
     * Shows the content again and takes clicks again.
     */
    public void stopLoading() {
        loading = false;
        spinner.setVisibility(GONE);
        setContentVisibility(VISIBLE);
        setClickable(true);
    }

    public void enable() {
        setEnabled(true);
        setAlpha(1f);
    }

    public void disable() {
        setEnabled(false);
        setAlpha(DISABLED_ALPHA);
    }

    /**
     * Back to the plain, enabled button.
     */
    public void reset() {
        stopLoading();
        enable();
    }

    /**
     * Shows the plain, enabled button.
     */
    public void show() {
        reset();
        setVisibility(VISIBLE);
    }

    /**
     * Removes the button from the layout, ending any loading.
     */
    public void hide() {
        if (loading) {
            stopLoading();
        }
        setVisibility(GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner) {
                child.setEnabled(enabled);
            }
        }
    }

    /**
     * The layout is the button: it takes the touches, and its content shows the pressed state.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != spinner) {
            child.setDuplicateParentStateEnabled(true);
        }
    }

    private void setContentVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner) {
                child.setVisibility(visibility);
            }
        }
    }
}
