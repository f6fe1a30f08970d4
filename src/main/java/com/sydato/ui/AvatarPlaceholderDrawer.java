package com.sydato.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Draws the placeholder shown for a person (or anything named) without a picture: the first letter
 * of the name, white, on a circle in a colour picked from the name. The same name always gets the
 * same colour, so a person keeps their colour across screens.
 */
public final class AvatarPlaceholderDrawer {

    /**
     * Side of the drawn placeholder, large enough for a notification's large icon.
     */
    private static final int SIZE_DP = 64;

    private static final int[] COLORS = {
            0xFFE57373, // red
            0xFFF06292, // pink
            0xFFBA68C8, // purple
            0xFF7986CB, // indigo
            0xFF4FC3F7, // light blue
            0xFF4DB6AC, // teal
            0xFF81C784, // green
            0xFFFFB74D, // orange
            0xFFA1887F, // brown
            0xFF90A4AE, // blue grey
    };

    @ColorInt
    private static final int NO_NAME_COLOR = 0xFFBDBDBD;

    private AvatarPlaceholderDrawer() {
    }

    /**
     * The placeholder colour for name; grey for a null or blank name.
     */
    @ColorInt
    public static int getBackgroundColor(@Nullable String name) {
        String key = normalize(name);
        if (key.isEmpty()) {
            return NO_NAME_COLOR;
        }
        return COLORS[Math.abs(key.hashCode() % COLORS.length)];
    }

    /**
     * The placeholder for name as a {@link BitmapDrawable}: a circle in
     * {@link #getBackgroundColor(String)} with the name's first letter, upper-cased. A blank name
     * gets the circle alone.
     */
    public static Drawable createAvatar(Context context, @Nullable String name) {
        int size = Math.round(SIZE_DP * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(getBackgroundColor(name));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circle);

        String key = normalize(name);
        if (!key.isEmpty()) {
            String initial = key.substring(0, key.offsetByCodePoints(0, 1));
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.WHITE);
            text.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            text.setTextSize(size * 0.45f);
            text.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            text.getTextBounds(initial, 0, initial.length(), bounds);
            canvas.drawText(initial, size / 2f, size / 2f + bounds.height() / 2f, text);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static String normalize(@Nullable String name) {
        return TextUtils.isEmpty(name) ? "" : name.trim().toUpperCase(Locale.getDefault());
    }
}
