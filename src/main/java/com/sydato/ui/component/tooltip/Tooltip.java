package com.sydato.ui.component.tooltip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.ui.util.AppThemeUtil;

/**
 * A tip in a speech bubble pointing at a view, e.g. "Tap here to open the menu". It shows after a
 * delay, if its {@link TooltipHandler} agrees and the screen is still there, and stays until it is
 * tapped (which also runs the tap listener) or cancelled.
 */
public class Tooltip {

    public enum Position {
        /**
         * The bubble hangs below the view, pointing up at it.
         */
        POSITION_BELOW,
        /**
         * The bubble stands above the view, pointing down at it.
         */
        POSITION_ABOVE
    }

    private static final float ARROW_DP = 8f;
    private static final float CORNER_DP = 4f;
    private static final float PADDING_DP = 12f;
    private static final float MAX_WIDTH_DP = 280f;

    private final View anchor;
    private final Position position;
    private final Activity activity;
    private final TooltipHandler handler;
    @Nullable
    private final View.OnClickListener tapListener;
    private final BubbleView bubble;

    @Nullable
    private PopupWindow popup;

    private final Runnable showRunnable = this::showNow;

    /**
     * @param text            the tip
     * @param backgroundColor the bubble's colour
     * @param textColor       the tip's colour
     * @param borderColor     the colour of the bubble's outline
     * @param tapListener     run when the bubble is tapped, after it closes; may be null
     */
    public Tooltip(Context context, View anchor, @StringRes int text, @ColorRes int backgroundColor, @ColorRes int textColor,
                   @ColorRes int borderColor, Position position, Activity activity, TooltipHandler handler,
                   @Nullable View.OnClickListener tapListener) {
        this.anchor = anchor;
        this.position = position;
        this.activity = activity;
        this.handler = handler;
        this.tapListener = tapListener;
        this.bubble = new BubbleView(context, position == Position.POSITION_BELOW,
                AppThemeUtil.getColor(context, backgroundColor), AppThemeUtil.getColor(context, borderColor));
        bubble.setText(text);
        bubble.setTextColor(AppThemeUtil.getColor(context, textColor));
        bubble.setOnClickListener(v -> {
            cancel();
            if (this.tapListener != null) {
                this.tapListener.onClick(v);
            }
        });
    }

    /**
     * Shows the tip after delayMillis. Nothing shows if the tip is cancelled first, the screen is
     * finishing, the view has left the screen or the handler says no.
     */
    public void show(long delayMillis) {
        anchor.removeCallbacks(showRunnable);
        anchor.postDelayed(showRunnable, Math.max(0, delayMillis));
    }

    /**
     * Drops a tip that is waiting to show and closes one that shows.
     */
    public void cancel() {
        anchor.removeCallbacks(showRunnable);
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    private void showNow() {
        if (popup != null || activity.isFinishing() || activity.isDestroyed()
                || !anchor.isAttachedToWindow() || !handler.shouldShow()) {
            return;
        }
        int maxWidth = dp(MAX_WIDTH_DP);
        bubble.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        PopupWindow window = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(() -> popup = null);

        // The arrow sits over the middle of the anchor, or as close as the bubble allows.
        int arrowX = Math.min(anchor.getWidth() / 2, bubble.getMeasuredWidth() - dp(CORNER_DP + ARROW_DP));
        bubble.setArrowX(Math.max(dp(CORNER_DP + ARROW_DP), arrowX));
        int yOffset = position == Position.POSITION_BELOW ? 0 : -(anchor.getHeight() + bubble.getMeasuredHeight());
        window.showAsDropDown(anchor, 0, yOffset, Gravity.START);
        popup = window;
        handler.setHasShown();
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, anchor.getResources().getDisplayMetrics()));
    }

    /**
     * The bubble: the text on a rounded rectangle with an arrow on the side facing the anchor.
     */
    private static final class BubbleView extends AppCompatTextView {
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF body = new RectF();
        private final boolean arrowOnTop;
        private final float arrowSize;
        private final float corner;
        private float arrowX;

        BubbleView(Context context, boolean arrowOnTop, @ColorInt int fillColor, @ColorInt int borderColor) {
            super(context);
            this.arrowOnTop = arrowOnTop;
            float density = context.getResources().getDisplayMetrics().density;
            this.arrowSize = ARROW_DP * density;
            this.corner = CORNER_DP * density;
            fill.setColor(fillColor);
            border.setColor(borderColor);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(Math.max(1f, density));
            int padding = Math.round(PADDING_DP * density);
            int arrow = Math.round(arrowSize);
            setPadding(padding, padding + (arrowOnTop ? arrow : 0), padding, padding + (arrowOnTop ? 0 : arrow));
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            setWillNotDraw(false);
        }

        void setArrowX(float arrowX) {
            this.arrowX = arrowX;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float inset = border.getStrokeWidth() / 2f;
            float top = arrowOnTop ? arrowSize : inset;
            float bottom = getHeight() - (arrowOnTop ? inset : arrowSize);
            body.set(inset, top, getWidth() - inset, bottom);
            path.reset();
            path.addRoundRect(body, corner, corner, Path.Direction.CW);
            Path arrow = new Path();
            if (arrowOnTop) {
                arrow.moveTo(arrowX - arrowSize, top + 1);
                arrow.lineTo(arrowX, inset);
                arrow.lineTo(arrowX + arrowSize, top + 1);
            } else {
                arrow.moveTo(arrowX - arrowSize, bottom - 1);
                arrow.lineTo(arrowX, getHeight() - inset);
                arrow.lineTo(arrowX + arrowSize, bottom - 1);
            }
            arrow.close();
            path.op(arrow, Path.Op.UNION);
            canvas.drawPath(path, fill);
            canvas.drawPath(path, border);
            super.onDraw(canvas);
        }
    }
}
