package com.sydato.ui.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.sydato.ui.R;
import com.sydato.ui.ui.animation.EmptyAnimatorListener;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

/**
 * A bar that fills from start to end over a given time and then reports that the wait is over,
 * e.g. laid over a continue button that moves on by itself. It draws a translucent fill of the
 * button text colour and lets touches through.
 */
public class WaitingProgressBar extends View {

    /**
     * Told when a fill started by {@link #startWaiting} completes; not after {@link #cancel()}.
     */
    public interface Listener {
        void onWaitingComplete();
    }

    private static final float FILL_ALPHA = 0.3f;

    private final Paint fillPaint = new Paint();
    private float fraction = 0f;
    @Nullable
    private ValueAnimator animator;

    public WaitingProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(ColorUtil.adjustAlpha(AppThemeUtil.getColor(context, R.color.button_primary_text), FILL_ALPHA));
        setClickable(false);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Fills the bar from empty over durationMillis, then tells listener. A fill already running is
     * cancelled first.
     */
    public void startWaiting(int durationMillis, final Listener listener) {
        cancel();
        final ValueAnimator fill = ValueAnimator.ofFloat(0f, 1f);
        fill.setDuration(Math.max(0, durationMillis));
        fill.setInterpolator(new LinearInterpolator());
        fill.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        fill.addListener(new EmptyAnimatorListener() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == fill) {
                    animator = null;
                }
                if (!cancelled) {
                    listener.onWaitingComplete();
                }
            }
        });
        animator = fill;
        fill.start();
    }

    /**
     * Stops a running fill without telling its listener, and empties the bar.
     */
    public void cancel() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction <= 0f) {
            return;
        }
        float fillWidth = getWidth() * fraction;
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            canvas.drawRect(getWidth() - fillWidth, 0, getWidth(), getHeight(), fillPaint);
        } else {
            canvas.drawRect(0, 0, fillWidth, getHeight(), fillPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }
}
