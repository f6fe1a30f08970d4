package com.sydato.ui.util;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline with all four corners rounded, for shadows and (with clipToOutline) clipping. The
 * outline covers the whole view.
 */
public class RoundedCornerOutlineProvider extends ViewOutlineProvider {

    /**
     * Corner radius used when none is given, in dp.
     */
    private static final float DEFAULT_RADIUS_DP = 8f;

    private final float radius;

    /**
     * @param radius corner radius in pixels
     */
    public RoundedCornerOutlineProvider(float radius) {
        this.radius = radius;
    }

    /**
     * Uses the default radius of 8dp at the context's display density.
     */
    public RoundedCornerOutlineProvider(Context context) {
        this(DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
