/*
 * Shows a "view more" bar over a scroll view while a target view straddles the scroll view's
 * bottom edge, and scrolls to that target when tapped. setScrollView and setTargetView register
 * layout callbacks that set the bar VISIBLE or GONE. Scroll callbacks slide the bar down out of
 * sight once scrollY leaves zero and back up when it returns to the top. A solid child and a
 * fading gradient child are colored from the card background color, which applyTheme can replace.
 */
package com.sydato.android.home.guide_download;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.DimensionUtil;

public class ViewMoreView extends LinearLayout implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, AppThemeThemeable {

    private int cardBgd;
    private @Nullable View solid;
    private @Nullable View gradient;
    /**
     * Set together with isAnimating in animateVisibility, so it is non-null whenever isAnimating
     * is true.
     */
    private @Nullable ObjectAnimator animator;
    private boolean isAnimating = false;
    /**
     * Tracks the requested slide state, not the View visibility that updateVisibility sets.
     */
    private boolean isVisible = true;
    /**
     * Subtracted from the target's top when onClick scrolls to a target taller than the scroll
     * view minus this padding.
     */
    private int padding = 0;
    private View targetView;
    private NestedScrollView scrollView;
    /**
     * Kept in a field so setScrollView can remove this same instance from the previous scroll
     * view.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener scrollLayoutListener =
        new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateVisibility();
            }
        };

    public ViewMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        cardBgd = ContextCompat.getColor(context, R.color.card_bgd);
    }

    /**
     * The early return keeps repeated scroll events from restarting a slide already heading the
     * same way. Hidden means translationY equals the bar's own height, so it moves down by its
     * full height. Starting from the current translation lets a cancelled slide reverse from where
     * it stopped.
     */
    private void animateVisibility(boolean shouldBeVisible) {
        if (shouldBeVisible == isVisible) {
            return;
        }

        // Cancelling fires onAnimationCancel, which clears the flag before it is set again below.
        if (isAnimating) {
            animator.cancel();
        }

        isVisible = shouldBeVisible;
        isAnimating = true;

        float from = getTranslationY();
        float to = shouldBeVisible ? 0 : getHeight();
        BaseInterpolator interpolator = shouldBeVisible ?  new DecelerateInterpolator() : new AccelerateInterpolator();

        animator = ObjectAnimator.ofFloat(this, "translationY", from, to);
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    private Drawable generateBackgroundGradient() {
        // The gradient runs from the card color at alpha 0 at the top to the opaque card color at
        // the bottom, 16dp tall, so content fades into the bar.
        int backgroundColorStart = ColorUtil.applyAlpha(cardBgd, 0);
        int backgroundColorEnd = cardBgd;

        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { backgroundColorStart, backgroundColorEnd });

        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setSize(getWidth(), DimensionUtil.dpToPx(getContext(), 16F));
        return gradient;
    }

    /**
     * Compares the target's own top and bottom with the scroll view's height. Example: with a
     * height of 800, top 600 and bottom 1200 give true, top 900 gives false, and bottom 750 gives
     * false.
     */
    private boolean shouldBeVisible() {
        return targetView != null && scrollView != null &&
            targetView.getTop() < scrollView.getHeight() &&
            targetView.getBottom() > scrollView.getHeight();
    }

    private void updateVisibility() {
        setVisibility(shouldBeVisible() ? VISIBLE : GONE);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        cardBgd = theme.get(ThemeColor.CARD_BGD);
        if (gradient != null) {
            gradient.setBackground(generateBackgroundGradient());
        }
        if (solid != null) {
            solid.setBackgroundColor(cardBgd);
        }
    }

    @Override
    public void onClick(View v) {
        if (scrollView != null && targetView != null) {
            // Example: with a scroll view height of 800 and padding 100, a 750-pixel target
            // exceeds 700 and scrolls to its top minus 100, while a 600-pixel target scrolls to
            // its exact top.
            if (targetView.getHeight() > scrollView.getHeight() - padding) {
                scrollView.smoothScrollTo(0, targetView.getTop() - padding);
            } else {
                scrollView.smoothScrollTo(0, targetView.getTop());
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain children with ids solid and gradient, since both results are
        // dereferenced right away.
        solid = findViewById(R.id.solid);
        solid.setBackgroundColor(cardBgd);
        gradient = findViewById(R.id.gradient);
        gradient.setBackground(generateBackgroundGradient());
    }

    @Override
    public void onScrollChange(NestedScrollView v,
                               int scrollX,
                               int scrollY,
                               int oldScrollX,
                               int oldScrollY) {
        // Acts only while the target straddles the edge and leaves other cases to the layout
        // listeners. It shows the bar only at scrollY 0, and any other position slides it away.
        if (shouldBeVisible()) {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }

            animateVisibility(scrollY == 0);
        }
    }

    public void setScrollPadding(int padding) {
        this.padding = padding;
    }

    public void setScrollView(NestedScrollView scrollView) {
        if (this.scrollView != null) {
            // The scroll view holds a single scroll listener, so clearing it and removing the
            // layout listener stops the old view from driving this bar.
            this.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
            this.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollLayoutListener);
        }

        // Must not be null, because it is dereferenced on the next lines.
        this.scrollView = scrollView;
        this.scrollView.setOnScrollChangeListener(this);
        this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(scrollLayoutListener);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
        // Each call adds a new listener, and every layout pass of the target re-evaluates
        // visibility.
        this.targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateVisibility();
            }
        });
    }
}
