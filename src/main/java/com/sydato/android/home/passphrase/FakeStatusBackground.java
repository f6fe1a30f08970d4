/*
 * A plain view that fills in for the status bar background: it paints the navbar color and sets
 * its own height to the top system window inset, so it covers the area under the status bar. The
 * color comes from resources at construction and is replaced by the theme's value whenever
 * applyTheme is called.
 */
package com.sydato.android.home.passphrase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

public class FakeStatusBackground extends View implements AppThemeThemeable, androidx.core.view.OnApplyWindowInsetsListener {
    public FakeStatusBackground(
            Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);

        ViewCompat.setOnApplyWindowInsetsListener(this, this);

        setBackgroundColor(AppThemeUtil.getColor(context, R.color.navbar_bgd));
    }

    @Override public void applyTheme(AppTheme appTheme) {
        setBackgroundColor(appTheme.get(ThemeColor.NAVBAR_BGD));
    }

    @Override public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        android.view.ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

        // With a top inset of 63 px the view becomes 63 px tall; the insets are returned
        // unconsumed so other views still receive them.
        layoutParams.height = insets.getSystemWindowInsetTop();

        v.setLayoutParams(layoutParams);

        v.requestLayout();

        return insets;
    }
}
