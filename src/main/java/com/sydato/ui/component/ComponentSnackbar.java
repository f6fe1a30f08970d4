/*
 * Acts as the parent that snackbars attach to, so each message is laid out inside this layout;
 * both showText forms end in the CharSequence one.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * A strip at the bottom of a screen that shows themed snackbars inside itself.
 */
public class ComponentSnackbar extends CoordinatorLayout {

    public ComponentSnackbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void showText(@StringRes int text) {
        showText(getResources().getString(text));
    }

    public void showText(CharSequence text) {
        // Snackbar.make picks this CoordinatorLayout as the snackbar's parent, and the message
        // stays up for the long duration.
        Snackbar snackbar = Snackbar.make(this, text, Snackbar.LENGTH_LONG);
        SnackbarThemeUtil.themeSnackbar(getContext(), snackbar);
        snackbar.show();
    }
}
