package com.sydato.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

/**
 * Loads and tints drawables. Every tint is applied to a mutated drawable, so other users of the
 * same resource keep their own colours.
 */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    /**
     * Inflates a vector drawable resource with the context's theme. Returns null when the resource
     * is not a vector drawable.
     */
    public static VectorDrawableCompat createVectorDrawable(Context context, @DrawableRes int drawableRes) {
        return VectorDrawableCompat.create(context.getResources(), drawableRes, context.getTheme());
    }

    /**
     * Inflates a vector drawable and tints it with the colour resource. A null colour leaves the
     * drawable's own colours.
     */
    public static VectorDrawableCompat createVectorDrawable(Context context, @DrawableRes int drawableRes,
                                                            @Nullable @ColorRes Integer colorRes) {
        VectorDrawableCompat drawable = createVectorDrawable(context, drawableRes);
        if (drawable != null && colorRes != null) {
            drawable.mutate();
            drawable.setTint(ContextCompat.getColor(context, colorRes));
        }
        return drawable;
    }

    /**
     * Loads the drawable resource (vectors included) and tints it with the colour resource.
     */
    public static Drawable tint(Context context, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        return tint(context, AppCompatResources.getDrawable(context, drawableRes), colorRes);
    }

    /**
     * Tints the drawable with the colour resource.
     */
    public static Drawable tint(Context context, @Nullable Drawable drawable, @ColorRes int colorRes) {
        return tintColorInt(drawable, ContextCompat.getColor(context, colorRes));
    }

    /**
     * Tints the drawable with a colour value, in place; the tinted drawable is also returned.
     */
    public static Drawable tint(@Nullable Drawable drawable, @ColorInt int color) {
        return tintColorInt(drawable, color);
    }

    /**
     * Loads the drawable resource (vectors included) and tints it with a colour value.
     */
    public static Drawable tintColorInt(Context context, @DrawableRes int drawableRes, @ColorInt int color) {
        return tintColorInt(AppCompatResources.getDrawable(context, drawableRes), color);
    }

    /**
     * Tints the drawable with a colour value, in place; the tinted drawable is also returned.
     */
    public static Drawable tintColorInt(@Nullable Drawable drawable, @ColorInt int color) {
        if (drawable == null) {
            return null;
        }
        Drawable mutated = drawable.mutate();
        mutated.setTint(color);
        return mutated;
    }
}
