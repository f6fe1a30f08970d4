package com.sydato.ui.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

import androidx.annotation.ColorInt;

/**
 * Animator factories.
 */
public final class AnimatorUtil {

    private AnimatorUtil() {
    }

    /**
     * An animator from one colour to another, interpolating each ARGB channel; its animated value
     * is the current colour as an Integer. It is not started.
     *
     * @param duration   length of one run in milliseconds
     * @param startDelay delay before the first run in milliseconds
     * @param repeat     true runs forth and back until cancelled, false runs once
     */
    public static ValueAnimator createColorAnimator(long duration, long startDelay, boolean repeat,
                                                    @ColorInt int fromColor, @ColorInt int toColor) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        if (repeat) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        return animator;
    }
}
