package com.sydato.ui.util;

import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * Small builder for the shapes behind ShapeDrawable backgrounds:
 * {@code ShapeBuilder.roundRect().radius(r).build()}.
 */
public final class ShapeBuilder {

    private enum Type { RECT, OVAL, ROUND_RECT }

    private final Type type;
    private float radius;

    private ShapeBuilder(Type type) {
        this.type = type;
    }

    @NonNull
    public static ShapeBuilder rect() {
        return new ShapeBuilder(Type.RECT);
    }

    @NonNull
    public static ShapeBuilder oval() {
        return new ShapeBuilder(Type.OVAL);
    }

    /**
     * A rectangle with all four corners rounded by {@link #radius(float)}; without a radius it
     * has square corners.
     */
    @NonNull
    public static ShapeBuilder roundRect() {
        return new ShapeBuilder(Type.ROUND_RECT);
    }

    /**
     * Corner radius in pixels for a round rectangle; other shapes ignore it.
     */
    @NonNull
    public ShapeBuilder radius(float radius) {
        this.radius = radius;
        return this;
    }

    @NonNull
    public Shape build() {
        switch (type) {
            case OVAL:
                return new OvalShape();
            case ROUND_RECT:
                // RoundRectShape takes an x and a y radius for each of the four corners.
                float[] radii = new float[8];
                Arrays.fill(radii, radius);
                return new RoundRectShape(radii, null, null);
            case RECT:
            default:
                return new RectShape();
        }
    }
}
