/*
 * Draws a rounded-rectangle placeholder filled with a shimmer gradient made from two lighter
 * shades of the app background. A looping animator moves the gradient sideways while the shape
 * itself stays in place. Once layout is done, the animation's start point is set from the view's x
 * position on screen, so separate loading views share the same phase. applyTheme rebuilds the
 * colours and the shader, and setLoading starts, resumes or pauses the shimmer.
 */
package com.sydato.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.LayoutUtil;
import com.sydato.util.DimensionUtil;

public class LoadingView extends View implements AppThemeThemeable {

    /**
     * Length of one full pass of the gradient, in milliseconds.
     */
    private static long DURATION = 2000;
    private LinearGradient gradient;
    private int appBgd;
    private int color1;
    private int color2;
    private int[] colors;

    private int width;
    private ValueAnimator animator;
    private Paint paint = new Paint();

    /**
     * One gradient period, set to twice the screen width. For a 1080 px screen this is 2160 px.
     */
    private int gradientWidth = getResources().getDisplayMetrics().widthPixels * 2;
    private int gradientOffset = 0;
    private float radius;
    private boolean layoutRun = false;

    private Path boundsPath = new Path();

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appBgd = ContextCompat.getColor(getContext(), R.color.app_bgd);
        // color1 is lightened by 0.1 and color2 by 0.2, so color2 is the brighter band.
        color1 = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.1f, true);
        color2 = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.2f, true);

        createGradient();
        radius = context.getResources().getDimension(R.dimen.base_corner_radius);
        // Assigned again here, after createGradient has already used it. The animator reads this
        // value on each frame.
        gradientWidth = getResources().getDisplayMetrics().widthPixels * 2;

        width = DimensionUtil.dpToPx(context, 140);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The offset runs linearly from 0 to one full gradient period. The shader repeats
                // at that period, so the jump back to 0 on RESTART does not show.
                gradientOffset= (int) (gradientWidth * (Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());

        // Screen position is only known after layout, so the phase is aligned at that point.
        LayoutUtil.afterLayout(this, new LayoutUtil.LayoutListener() {
            @Override
            public void onLayout() {
                updateAnimationOffset();
            }
        });
    }

    private void createGradient() {
        // Using color1 at both ends makes the repeated tiles join with no seam.
        colors = new int[]{ color1, color2, color1 };

        paint = new Paint();
        paint.setAntiAlias(true);

        gradient = new LinearGradient(
                0,
                0,
                gradientWidth,
                0,
                colors,
                null,
                Shader.TileMode.REPEAT
        );

        paint.setShader(gradient);

        // The paint is also given to the hardware layer used to draw the view.
        setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * Sets the play time to (gradientWidth - screenX) / gradientWidth of DURATION. For example,
     * with a width of 2160 and x = 540, this is 0.75 × 2000 = 1500 ms, which gives an offset of
     * 1620. In screen terms the gradient then begins at a multiple of the period, just as it does
     * for a view at x = 0.
     */
    private void updateAnimationOffset() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        animator.setCurrentPlayTime(
                (long) (((float)(gradientWidth - location[0]) / (float) gradientWidth) * DURATION)
        );
    }

    /**
     * Traces a rectangle the size of the view, with corners rounded by quadratic curves of the
     * given radius. It starts after the top-left corner and goes clockwise.
     */
    private void updatePath() {
        boundsPath.reset();
        boundsPath.moveTo(radius, 0);
        boundsPath.rLineTo(getWidth() - 2 * radius, 0);
        boundsPath.rQuadTo(radius, 0, radius, radius);
        boundsPath.rLineTo(0, getHeight() - 2 * radius);
        boundsPath.rQuadTo(0, radius, -radius, radius);
        boundsPath.rLineTo(- getWidth() + 2 * radius, 0);
        boundsPath.rQuadTo(- radius, 0, -radius, -radius);
        boundsPath.rLineTo(0, - getHeight() + 2 * radius);
        boundsPath.rQuadTo(0, - radius, radius, - radius);
        boundsPath.close();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Reads the background colour from the theme instead of the resource, then derives the
        // same two shades from it.
        appBgd = theme.get(ThemeColor.APP_BGD);
        color1 = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.1f, true);
        color2 = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.2f, true);

        createGradient();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas moves by the offset and the path moves back by the same amount. The shape
        // stays still while the shader, in translated coordinates, slides past it. The second
        // offset puts the path back for the next frame.
        canvas.save();
        canvas.translate(gradientOffset, 0);
        boundsPath.offset(-gradientOffset, 0);
        canvas.drawPath(boundsPath, paint);
        boundsPath.offset(gradientOffset, 0);
        canvas.restore();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The path depends on the view's width and height, so it has to be rebuilt whenever the
        // size changes.
        updatePath();
        invalidate();
    }

    public void setLoading(boolean loading) {
        if (loading) {

            // Resuming keeps the shimmer where it paused. start is only called the first time, so
            // a running animation does not restart.
            if (animator.isPaused()) {
                animator.resume();
            } else if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            animator.pause();
        }
    }
}
