package span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Text with "pills": short labels drawn on a rounded, coloured background inside a line of text,
 * e.g. "INVITE ONLY • Austin, TX". The label keeps its own spans (such as its text colour); the pill
 * adds the background and a margin either side of the label.
 */
public final class PillSpannable {

    private PillSpannable() {
    }

    /**
     * Draws its text on a rounded rectangle of the background colour, as tall as the line.
     */
    static class PillSpan extends ReplacementSpan {

        @ColorInt
        private final int backgroundColor;
        private final float cornerRadius;
        private final int textMargin;
        private final RectF rect = new RectF();

        PillSpan(@ColorInt int backgroundColor, float cornerRadius, int textMargin) {
            this.backgroundColor = backgroundColor;
            this.cornerRadius = cornerRadius;
            this.textMargin = textMargin;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(paint.measureText(text, start, end)) + 2 * textMargin;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            float width = paint.measureText(text, start, end) + 2 * textMargin;
            rect.set(x, top, x + width, bottom);

            int textColor = paint.getColor();
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

            // The label's own colour span has already set the paint's colour.
            paint.setColor(textColor);
            canvas.drawText(text, start, end, x + textMargin, y, paint);
        }
    }

    public static class Builder {

        private final Context context;
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private float cornerRadius = 0f;
        private int textMargin = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCornerRadiusRes(@DimenRes int cornerRadiusRes) {
            this.cornerRadius = context.getResources().getDimension(cornerRadiusRes);
            return this;
        }

        /**
         * Space between a pill's edges and its label, in pixels.
         */
        public Builder setTextMargin(int textMargin) {
            this.textMargin = textMargin;
            return this;
        }

        /**
         * Appends plain text.
         */
        public Builder append(CharSequence plainText) {
            text.append(plainText);
            return this;
        }

        /**
         * Appends the label as a pill on the background colour.
         */
        public Builder appendPill(CharSequence label, @ColorInt int backgroundColor) {
            int start = text.length();
            text.append(label);
            text.setSpan(new PillSpan(backgroundColor, cornerRadius, textMargin), start, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Appends text that ends the pill's part of the line, such as the space after a pill.
         */
        public Builder appendTrailing(CharSequence trailingText) {
            return append(trailingText);
        }

        public CharSequence build() {
            return new SpannableStringBuilder(text);
        }
    }
}
