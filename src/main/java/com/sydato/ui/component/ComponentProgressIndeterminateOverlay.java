package com.sydato.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

/**
 * A loading overlay: it covers the content with the app background, slightly see-through, shows a
 * spinner in the middle and swallows touches, so nothing underneath can be used while it shows.
 * {@link #show()} and {@link #hide()} fade it in and out.
 */
public class ComponentProgressIndeterminateOverlay extends FrameLayout implements AppThemeThemeable {

    private static final long FADE_MILLIS = 200L;
    private static final float BACKGROUND_ALPHA = 0.8f;

    private final ProgressBar progressBar;

    public ComponentProgressIndeterminateOverlay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setColors(AppThemeUtil.getColor(context, R.color.app_bgd), AppThemeUtil.getColor(context, R.color.button_primary_bgd));
    }

    /**
     * Fades the overlay in.
     */
    public void show() {
        animate().cancel();
        if (getVisibility() != VISIBLE) {
            setAlpha(0f);
            setVisibility(VISIBLE);
        }
        animate().alpha(1f).setDuration(FADE_MILLIS).setListener(null).start();
    }

    /**
     * Fades the overlay out and then removes it from the layout.
     */
    public void hide() {
        animate().cancel();
        if (getVisibility() != VISIBLE) {
            return;
        }
        animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(() -> {
            setVisibility(GONE);
            setAlpha(1f);
        }).start();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        Integer background = theme.get(ThemeColor.APP_BGD);
        Integer spinner = theme.get(ThemeColor.BUTTON_PRIMARY_BGD);
        setColors(background != null ? background : AppThemeUtil.getColor(getContext(), R.color.app_bgd),
                spinner != null ? spinner : AppThemeUtil.getColor(getContext(), R.color.button_primary_bgd));
    }

    private void setColors(int background, int spinner) {
        setBackgroundColor(ColorUtil.adjustAlpha(background, BACKGROUND_ALPHA));
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(spinner));
    }
}
