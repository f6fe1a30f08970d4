package com.sydato.ui.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.sydato.ui.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Dims an activity's window behind a modal with the app background colour instead of the
 * platform's black dim. The dim is drawn in the decor view's overlay, above all of the
 * activity's content; windows of dialogs stay above it.
 */
public final class DimBackgroundUtil {

    /**
     * The dim drawable added to each decor view, so clearDim removes only that one.
     */
    private static final Map<View, Drawable> DIMS = new WeakHashMap<>();

    private DimBackgroundUtil() {
    }

    /**
     * Covers the activity with app_bgd at the overlay_mask_alpha opacity. Calling it again
     * replaces the earlier dim.
     */
    public static void applyAppBgdDim(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        clearDim(decor);

        int color = ContextCompat.getColor(activity, R.color.app_bgd);
        float alpha = ResourcesCompat.getFloat(activity.getResources(), R.dimen.overlay_mask_alpha);
        Drawable dim = new ColorDrawable(ColorUtil.adjustAlpha(color, alpha));
        dim.setBounds(0, 0, decor.getWidth(), decor.getHeight());
        decor.getOverlay().add(dim);
        DIMS.put(decor, dim);
    }

    /**
     * Removes the dim added by applyAppBgdDim; does nothing when there is none.
     */
    public static void clearDim(Activity activity) {
        clearDim(activity.getWindow().getDecorView());
    }

    private static void clearDim(View decor) {
        Drawable dim = DIMS.remove(decor);
        if (dim != null) {
            decor.getOverlay().remove(dim);
        }
    }
}
