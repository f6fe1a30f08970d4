package com.sydato.ui.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;

/**
 * The app's bottom sheet: it opens fully expanded, never stops half way, and sits on the theme's
 * app background with rounded top corners. Subclasses set their content and then call
 * {@link #postSetContentView()}.
 */
public class BaseBottomSheetDialog extends BottomSheetDialog {

    private static final float CORNER_RADIUS_DP = 8f;

    public BaseBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Styles the sheet around the content view that has just been set.
     */
    protected void postSetContentView() {
        View sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            float radius = CORNER_RADIUS_DP * getContext().getResources().getDisplayMetrics().density;
            GradientDrawable background = new GradientDrawable();
            background.setColor(AppThemeUtil.getColor(getContext(), R.color.app_bgd));
            background.setCornerRadii(new float[] {radius, radius, radius, radius, 0, 0, 0, 0});
            sheet.setBackground(background);
        }
        BottomSheetBehavior<?> behavior = getBehavior();
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
