package com.sydato.ui.util;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.core.graphics.ColorUtils;

/**
 * Colour arithmetic for themed views: alpha changes, brightness checks and small lightness shifts
 * used to set a surface apart from the background it sits on.
 */
public final class ColorUtil {

    /**
     * Perceived brightness (0–255) at or above which a colour counts as bright.
     */
    private static final int BRIGHTNESS_THRESHOLD = 128;

    private ColorUtil() {
    }

    /**
     * Scales the colour's existing alpha by the factor. An opaque colour with factor 0.5 gives
     * alpha 128; a colour already at half alpha gives 64.
     */
    @ColorInt
    public static int adjustAlpha(@ColorInt int color, @FloatRange(from = 0.0, to = 1.0) float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return applyAlpha(color, alpha);
    }

    /**
     * Replaces the colour's alpha with the given value on the 0–255 scale; values outside the
     * range are clamped.
     */
    @ColorInt
    public static int applyAlpha(@ColorInt int color, int alpha) {
        int clamped = Math.max(0, Math.min(255, alpha));
        return (color & 0x00FFFFFF) | (clamped << 24);
    }

    /**
     * Converts a percentage to the 0–255 alpha scale, rounding: 100 gives 255, 40 gives 102.
     */
    @IntRange(from = 0, to = 255)
    public static int percentTo255Scale(int percent) {
        int clamped = Math.max(0, Math.min(100, percent));
        return Math.round(clamped * 255 / 100f);
    }

    /**
     * True when the colour's perceived brightness (ITU-R BT.601 weights) is in the upper half of
     * the range, so dark text or a darkening shift reads better on it. Alpha is ignored.
     */
    public static boolean isBright(@ColorInt int color) {
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return brightness >= BRIGHTNESS_THRESHOLD;
    }

    /**
     * Multiplies the colour's HSV value (brightness) by the factor, so 0.5 halves it and 1.5
     * raises it by half, capped at full brightness. Alpha is kept.
     */
    @ColorInt
    public static int adjustBrightness(@ColorInt int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.max(0f, Math.min(1f, hsv[2] * factor));
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Raises the colour's HSL lightness by the amount (0–1), capped at white.
     *
     * @param preserveAlpha true keeps the colour's alpha, false makes the result opaque
     */
    @ColorInt
    public static int lightenColorByAmount(@ColorInt int color, @FloatRange(from = 0.0, to = 1.0) float amount,
                                           boolean preserveAlpha) {
        return shiftLightness(color, amount, preserveAlpha);
    }

    /**
     * Lowers the colour's HSL lightness by the amount (0–1), floored at black.
     *
     * @param preserveAlpha true keeps the colour's alpha, false makes the result opaque
     */
    @ColorInt
    public static int darkenColorByAmount(@ColorInt int color, @FloatRange(from = 0.0, to = 1.0) float amount,
                                          boolean preserveAlpha) {
        return shiftLightness(color, -amount, preserveAlpha);
    }

    /**
     * Darkens a bright colour and lightens a dark one by the amount, so the result always stands
     * apart from the original in the direction that keeps contrast.
     *
     * @param preserveAlpha true keeps the colour's alpha, false makes the result opaque
     */
    @ColorInt
    public static int lightenOrDarkenColorByAmount(@ColorInt int color, @FloatRange(from = 0.0, to = 1.0) float amount,
                                                   boolean preserveAlpha) {
        return isBright(color)
                ? darkenColorByAmount(color, amount, preserveAlpha)
                : lightenColorByAmount(color, amount, preserveAlpha);
    }

    @ColorInt
    private static int shiftLightness(@ColorInt int color, float delta, boolean preserveAlpha) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        hsl[2] = Math.max(0f, Math.min(1f, hsl[2] + delta));
        int shifted = ColorUtils.HSLToColor(hsl);
        return applyAlpha(shifted, preserveAlpha ? Color.alpha(color) : 255);
    }
}
