package com.sydato.util;

import android.view.View;

/**
 * Simple view animations.
 */
public final class AnimationUtil {

    private AnimationUtil() {
    }

    /**
     * Makes the view visible and fades it in from transparent to opaque over the duration.
     */
    public static void fadeIn(View view, long durationMs) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(durationMs).setListener(null);
    }
}
