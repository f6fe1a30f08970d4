/*
 * Replaces the edit text's background with a private BoxDrawable that fills a box with rounded top
 * corners and draws an underline along its bottom edge. The constructor sets the starting colours
 * from the app theme, and the public setters pass new colours straight to the drawable, which
 * redraws itself. Focus reaches the drawable as view state: the drawable is stateful, watches
 * state_focused and swaps the underline's thickness and colour. The box colour is derived from a
 * reference colour instead of being set directly.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.common.chameleon.Mode;
import com.sydato.common.chameleon.core.ColorUtil;
import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;

/**
 * A text field drawn as a filled box with an underline: the box is a shade off the colour of the
 * surface it sits on (the background reference colour), so it shows on any theme; the underline
 * is thin in the normal colour and turns thicker in the activated colour while the field has
 * focus.
 */
public class TextFieldBoxEditText extends AppCompatEditText {

    /**
     * How far the box colour is shifted from the reference colour.
     */
    private static final float BOX_SHIFT = 0.06f;

    /**
     * Owned by this view and installed as its background; the setters reach it directly.
     */
    private final BoxDrawable box;

    public TextFieldBoxEditText(Context context, @Nullable AttributeSet attrs) {
        // Chaining with editTextStyle keeps the theme's usual edit text styling for fields
        // inflated from XML.
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public TextFieldBoxEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Corner 4 dp, underlines 1 dp and 2 dp; at density 2.0 these are 8, 2 and 4 px, while at
        // density 0.75 Math.max holds the normal line at 1 px instead of 0.75 px.
        box = new BoxDrawable(4 * density, Math.max(1f, density), 2 * density);
        box.setReferenceColor(AppThemeUtil.getColor(context, R.color.app_bgd));
        box.setUnderlineColors(
                AppThemeUtil.getColor(context, R.color.app_bgd_icon_secondary),
                AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary));
        // Padding is read before setBackground and set again after it, so the text keeps the
        // style's padding whatever the new background reports.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        setBackground(box);
        setPadding(left, top, right, bottom);
    }

    /**
     * The colour of the surface behind the field; the box is drawn a shade off it.
     */
    public void setBackgroundReferenceColor(@ColorInt int color) {
        box.setReferenceColor(color);
    }

    /**
     * The underline's colour while the field has no focus.
     */
    public void setUnderlineColorNormal(@ColorInt int color) {
        // Passes the current activated colour along, so only the normal colour changes.
        box.setUnderlineColors(color, box.activatedColor);
    }

    /**
     * The underline's colour while the field has focus.
     */
    public void setUnderlineColorActivated(@ColorInt int color) {
        box.setUnderlineColors(box.normalColor, color);
    }

    private static final class BoxDrawable extends Drawable {
        private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint();
        private final Path boxPath = new Path();
        private final RectF rect = new RectF();
        private final float cornerRadius;
        private final float normalLine;
        private final float activatedLine;

        /**
         * Package-visible so the outer setters can change one underline colour while keeping the
         * other.
         */
        @ColorInt
        int normalColor;
        @ColorInt
        int activatedColor;
        /**
         * Set from state_focused on each state change; it starts false, so the thin normal
         * underline is drawn until focus arrives.
         */
        private boolean focused;

        BoxDrawable(float cornerRadius, float normalLine, float activatedLine) {
            this.cornerRadius = cornerRadius;
            this.normalLine = normalLine;
            this.activatedLine = activatedLine;
        }

        void setReferenceColor(@ColorInt int color) {
            // Only the shifted colour is kept in the paint; the reference colour itself is not
            // stored.
            boxPaint.setColor(ColorUtil.processColor(color, Mode.AUTO, BOX_SHIFT));
            invalidateSelf();
        }

        void setUnderlineColors(@ColorInt int normal, @ColorInt int activated) {
            normalColor = normal;
            activatedColor = activated;
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect b = getBounds();
            rect.set(b);
            boxPath.reset();
            // Radii run top-left, top-right, bottom-right, bottom-left, each as an x,y pair, so
            // only the top corners are rounded and the bottom edge stays straight under the
            // underline.
            boxPath.addRoundRect(rect, new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0}, Path.Direction.CW);
            canvas.drawPath(boxPath, boxPaint);

            float line = focused ? activatedLine : normalLine;
            linePaint.setColor(focused ? activatedColor : normalColor);
            // The underline is painted over the box and inside the bounds, growing up from the
            // bottom edge: at density 2.0 it is 2 px thick normally and 4 px while focused.
            canvas.drawRect(b.left, b.bottom - line, b.right, b.bottom, linePaint);
        }

        @Override
        public boolean isStateful() {
            // Without this the view would not pass its state on, and focus would never reach
            // onStateChange.
            return true;
        }

        @Override
        protected boolean onStateChange(@NonNull int[] state) {
            boolean nowFocused = false;
            for (int s : state) {
                if (s == android.R.attr.state_focused) {
                    nowFocused = true;
                    break;
                }
            }
            if (nowFocused != focused) {
                focused = nowFocused;
                invalidateSelf();
                // True only when focus actually changed, telling the framework the drawable looks
                // different; other state changes, such as pressed, leave it untouched and return
                // false.
                return true;
            }
            return false;
        }

        @Override
        public void setAlpha(int alpha) {
            boxPaint.setAlpha(alpha);
            linePaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            boxPaint.setColorFilter(colorFilter);
            linePaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Rounded corners leave pixels unpainted, so the drawable is never reported as opaque.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
