package com.sydato.ui.component;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.ui.component.SpeedDialActionItemView.SpeedDialActionItem;
import com.sydato.ui.ui.animation.EmptyAnimatorListener;
import com.sydato.ui.util.AppThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A floating action button that opens a short menu of actions above itself: tapping the main
 * button expands the actions ({@link #getActions()}, each a {@link SpeedDialActionItemView}),
 * tapping it again collapses them. Subclasses supply the actions and can dress the main button
 * like one of them ({@link #themeFabLikeAction}), e.g. to show the choice made.
 */
public abstract class SpeedDialView extends LinearLayout {

    /**
     * Told when the menu opens and closes, e.g. to dim the screen behind it.
     */
    public interface Listener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private static final long ANIMATION_MILLIS = 200L;

    private final LinearLayout actionsContainer;
    private final FloatingActionButton mainFab;
    private final List<SpeedDialActionItemView> actionViews = new ArrayList<>();
    private boolean actionViewsCreated = false;
    private boolean expanded = false;

    @Nullable
    private Listener listener;
    @Nullable
    private Animator menuAnimator;
    @Nullable
    private ValueAnimator fabColorAnimator;

    public SpeedDialView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        setClipChildren(false);
        setClipToPadding(false);

        actionsContainer = new LinearLayout(context);
        actionsContainer.setOrientation(VERTICAL);
        actionsContainer.setGravity(Gravity.END);
        actionsContainer.setVisibility(GONE);
        addView(actionsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mainFab = new FloatingActionButton(context);
        LayoutParams fabParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = Math.round(8 * getResources().getDisplayMetrics().density);
        fabParams.setMargins(margin, margin, margin, margin);
        addView(mainFab, fabParams);
        mainFab.setOnClickListener(v -> {
            if (expanded) {
                collapseFab();
            } else {
                expandFab();
            }
        });
    }

    /**
     * The actions of the menu, top to bottom. Read once, when the menu is first needed.
     */
    protected abstract List<SpeedDialActionItem> getActions();

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * The view showing action, or null when action is not one of {@link #getActions()}.
     */
    @Nullable
    protected SpeedDialActionItemView getActionItemView(SpeedDialActionItem action) {
        ensureActionViews();
        for (SpeedDialActionItemView view : actionViews) {
            if (view.getItem() == action) {
                return view;
            }
        }
        return null;
    }

    /**
     * Opens the menu.
     */
    protected Animator expandFab() {
        ensureActionViews();
        expanded = true;
        actionsContainer.setVisibility(VISIBLE);
        Animator animator = animateActions(1f);
        if (listener != null) {
            listener.onMenuExpanded();
        }
        return animator;
    }

    /**
     * Closes the menu and returns the running closing animation, so callers can act when it ends.
     * The animation also runs when the menu is already closed.
     */
    protected Animator collapseFab() {
        boolean wasExpanded = expanded;
        expanded = false;
        Animator animator = animateActions(0f);
        animator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!expanded) {
                    actionsContainer.setVisibility(GONE);
                }
            }
        });
        if (wasExpanded && listener != null) {
            listener.onMenuCollapsed();
        }
        return animator;
    }

    /**
     * Gives the main button the colours and icon of action; with animate the background colour
     * blends over.
     */
    protected void themeFabLikeAction(SpeedDialActionItem action, boolean animate) {
        Context context = getContext();
        int toColor = AppThemeUtil.getColor(context, action.getFabBackgroundColor());
        mainFab.setImageDrawable(ContextCompat.getDrawable(context, action.getIcon()));
        mainFab.setImageTintList(ColorStateList.valueOf(AppThemeUtil.getColor(context, action.getFabIconColor())));
        if (fabColorAnimator != null) {
            fabColorAnimator.cancel();
        }
        ColorStateList current = mainFab.getBackgroundTintList();
        if (!animate || current == null) {
            mainFab.setBackgroundTintList(ColorStateList.valueOf(toColor));
            return;
        }
        fabColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), current.getDefaultColor(), toColor);
        fabColorAnimator.setDuration(ANIMATION_MILLIS);
        fabColorAnimator.addUpdateListener(animation ->
                mainFab.setBackgroundTintList(ColorStateList.valueOf((Integer) animation.getAnimatedValue())));
        fabColorAnimator.start();
    }

    private Animator animateActions(float to) {
        if (menuAnimator != null) {
            menuAnimator.cancel();
        }
        float shift = 16 * getResources().getDisplayMetrics().density;
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(actionsContainer, ALPHA, actionsContainer.getAlpha(), to));
        animators.add(ObjectAnimator.ofFloat(actionsContainer, TRANSLATION_Y, actionsContainer.getTranslationY(), (1f - to) * shift));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(ANIMATION_MILLIS);
        set.start();
        menuAnimator = set;
        return set;
    }

    private void ensureActionViews() {
        if (actionViewsCreated) {
            return;
        }
        actionViewsCreated = true;
        List<SpeedDialActionItem> actions = getActions();
        if (actions == null) {
            return;
        }
        for (SpeedDialActionItem action : actions) {
            SpeedDialActionItemView view = new SpeedDialActionItemView(getContext(), action);
            actionViews.add(view);
            actionsContainer.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        actionsContainer.setAlpha(0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureActionViews();
    }
}
