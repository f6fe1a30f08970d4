package com.sydato.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

/**
 * Colours a text field's cursor.
 */
public final class CursorUtil {

    private static final String TAG = "CursorUtil";

    private static final float CURSOR_WIDTH_DP = 2f;

    private CursorUtil() {
    }

    /**
     * Replaces the cursor with a bar of the colour. Before Android 10 there is no public API for
     * this, so the framework's fields are set by reflection; if that fails the cursor keeps its
     * colour.
     */
    public static void setCursorColor(TextView textView, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textView.setTextCursorDrawable(makeCursor(textView, color));
            return;
        }
        try {
            Field resField = TextView.class.getDeclaredField("mCursorDrawableRes");
            resField.setAccessible(true);
            int cursorRes = resField.getInt(textView);

            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(textView);

            Drawable cursor = cursorRes != 0 ? ContextCompat.getDrawable(textView.getContext(), cursorRes) : null;
            if (cursor == null) {
                cursor = makeCursor(textView, color);
            } else {
                cursor = cursor.mutate();
                cursor.setTint(color);
            }
            Field drawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            drawableField.setAccessible(true);
            drawableField.set(editor, new Drawable[]{cursor, cursor});
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "Could not set the cursor colour", e);
        }
    }

    private static Drawable makeCursor(TextView textView, int color) {
        GradientDrawable cursor = new GradientDrawable();
        cursor.setShape(GradientDrawable.RECTANGLE);
        cursor.setColor(color);
        int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CURSOR_WIDTH_DP,
                textView.getResources().getDisplayMetrics()));
        // Only the width counts: the text view stretches the cursor to the line height.
        cursor.setSize(width, 0);
        return cursor;
    }
}
