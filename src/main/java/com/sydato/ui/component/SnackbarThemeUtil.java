package com.sydato.ui.component;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;

/**
 * Gives snackbars the current theme's colours: the app's main text colour as background, the app
 * background as text colour (so the bar always contrasts with the screen behind it) and the
 * primary button colour for the action.
 */
public final class SnackbarThemeUtil {

    private SnackbarThemeUtil() {
    }

    /**
     * Themes snackbar before it is shown. Nothing happens for null.
     */
    public static void themeSnackbar(Context context, @Nullable Snackbar snackbar) {
        if (snackbar == null) {
            return;
        }
        snackbar.setBackgroundTint(AppThemeUtil.getColor(context, R.color.app_bgd_text_main));
        snackbar.setTextColor(AppThemeUtil.getColor(context, R.color.app_bgd));
        snackbar.setActionTextColor(AppThemeUtil.getColor(context, R.color.button_primary_bgd));
    }
}
