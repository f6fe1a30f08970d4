package com.sydato.common.chameleon.core;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;

import com.sydato.common.chameleon.Mode;

/**
 * Colour arithmetic for themed views. Colours are packed ARGB ints; the alpha channel is kept by
 * every shift.
 */
public final class ColorUtil {

    /**
     * Perceived brightness (0..1) from which a colour counts as bright.
     */
    private static final float BRIGHTNESS_THRESHOLD = 0.5f;

    private ColorUtil() {
    }

    /**
     * Shifts the colour by amount (0..1) as the mode says. In {@link Mode#AUTO} a bright colour is
     * darkened and a dark one lightened, e.g. white with 0.03 gives #F7F7F7 and black with 0.03
     * gives #080808.
     */
    @ColorInt
    public static int processColor(@ColorInt int color, Mode mode, @FloatRange(from = 0, to = 1) float amount) {
        switch (mode) {
            case AUTO:
            default:
                return isBright(color) ? darken(color, amount) : lighten(color, amount);
        }
    }

    /**
     * Scales the colour's alpha by factor, e.g. an opaque colour with 0.5 gets alpha 128.
     */
    @ColorInt
    public static int adjustAlpha(@ColorInt int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        alpha = Math.max(0, Math.min(255, alpha));
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Weighted RGB brightness (ITU-R BT.601 weights) of at least one half.
     */
    private static boolean isBright(@ColorInt int color) {
        float brightness = (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) / 255f;
        return brightness >= BRIGHTNESS_THRESHOLD;
    }

    /**
     * Moves each channel towards white by amount of the remaining distance.
     */
    @ColorInt
    private static int lighten(@ColorInt int color, float amount) {
        return Color.argb(Color.alpha(color),
                lightenChannel(Color.red(color), amount),
                lightenChannel(Color.green(color), amount),
                lightenChannel(Color.blue(color), amount));
    }

    /**
     * Moves each channel towards black by amount of its value.
     */
    @ColorInt
    private static int darken(@ColorInt int color, float amount) {
        return Color.argb(Color.alpha(color),
                darkenChannel(Color.red(color), amount),
                darkenChannel(Color.green(color), amount),
                darkenChannel(Color.blue(color), amount));
    }

    private static int lightenChannel(int channel, float amount) {
        return clamp(Math.round(channel + (255 - channel) * amount));
    }

    private static int darkenChannel(int channel, float amount) {
        return clamp(Math.round(channel * (1f - amount)));
    }

    private static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }
}
