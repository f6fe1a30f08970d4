package com.sydato.ui.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds state list drawables of plain colours. The state sets are added in the order given, and
 * a StateListDrawable shows the first set that matches, so the empty (fallback) set goes last.
 */
public final class StateListDrawableUtil {

    private StateListDrawableUtil() {
    }

    /**
     * One colour fill per state set; {@code states[i]} shows {@code colors[i]}.
     */
    @NonNull
    public static StateListDrawable fromStates(@NonNull int[][] states, @NonNull @ColorInt int[] colors) {
        return fromStates(states, colors, null);
    }

    /**
     * One colour per state set, each drawn in the given shape; a null shape fills the bounds.
     */
    @NonNull
    public static StateListDrawable fromStates(@NonNull int[][] states, @NonNull @ColorInt int[] colors,
                                               @Nullable Shape shape) {
        if (states.length != colors.length) {
            throw new IllegalArgumentException("Got " + states.length + " state sets but " + colors.length + " colors");
        }
        StateListDrawable drawable = new StateListDrawable();
        for (int i = 0; i < states.length; i++) {
            drawable.addState(states[i], createFill(colors[i], shape));
        }
        return drawable;
    }

    private static Drawable createFill(@ColorInt int color, @Nullable Shape shape) {
        if (shape == null) {
            return new ColorDrawable(color);
        }
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }
}
