/*
 * A collapsing home header that holds a hero image, a toolbar and two title views. The large title
 * is visible when expanded, and the small one fades in as the bar collapses. The constructor
 * builds the children, sizes the view from the current space and listens for window insets.
 * setSpace, also driven by SpaceChangedEvent while attached, sets the titles, picks the large
 * title's text size and recomputes the size. height and maxOffset are shared state: onMeasure
 * forces height, AppBarLayout offsets are divided by maxOffset to cross-fade the titles, and both
 * are recomputed when the space or the top inset changes.
 */
package com.sydato.android.home.view;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.SdkUtil;

import org.greenrobot.eventbus.ThreadMode;

public class BaseHomeCollapsingToolbar extends CollapsingToolbarLayout implements
        ActionBarUtil.AppBarLayoutListener, AppThemeThemeable {

    private Space space = null;

    /**
     * Set by setSpace. Only when it is true do offset changes fade the titles.
     */
    private boolean textNeedsAnimation;
    private boolean textNeedsReflow;
    /**
     * Keeps registerAppBarListener to one registration, since both onFinishInflate and
     * onAttachedToWindow call it.
     */
    private boolean appBarListenerAdded;

    /**
     * The top system-window inset in px. It is added in getPreferredHeight and subtracted in
     * getMaxOffset, and stays 0 until insets arrive.
     */
    private int insetTop = 0;

    protected int height;
    protected int maxOffset;

    /**
     * Computed once in px. Every value except TEXT_HEIGHT and TEXT_MIN_HEIGHT derives from
     * toolbar_height. TEXT_MAX_VERTICAL_MARGIN adds half the gap, so a 112 px toolbar and 40 px
     * text give 112 + 36 = 148.
     */
    protected final int TEXT_HEIGHT;

    protected final int TEXT_MAX_HEIGHT;
    protected final int TEXT_MIN_HEIGHT;
    protected final int TEXT_MIN_SIDE_MARGIN;
    protected final int TEXT_MAX_SIDE_MARGIN;
    protected final int TEXT_MIN_VERTICAL_MARGIN;
    protected final int TEXT_MAX_VERTICAL_MARGIN;

    protected HomeHeaderImageView hero;
    private AppCompatTextView titleLarge;
    private AppCompatTextView titleSmall;
    private Toolbar toolbar;

    public BaseHomeCollapsingToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The space is read before height because getPreferredHeight returns 0 for a null space.
        // insetTop is still 0 here, so the insets listener below recomputes both values.
        this.space = SpacesManager.get().getCurrentSpace();
        this.height = getPreferredHeight();
        this.maxOffset = getMaxOffset();

        // 20 converted with scaledDensity, which follows the user's font scale, matching the 20sp
        // title size set in createTextView.
        TEXT_HEIGHT = (int)(20 * getResources().getDisplayMetrics().scaledDensity);
        TEXT_MAX_HEIGHT = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        TEXT_MIN_HEIGHT = TEXT_HEIGHT;
        TEXT_MIN_SIDE_MARGIN = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        TEXT_MAX_SIDE_MARGIN = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        TEXT_MIN_VERTICAL_MARGIN = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        TEXT_MAX_VERTICAL_MARGIN = TEXT_MIN_VERTICAL_MARGIN + (getResources().getDimensionPixelSize(R.dimen.toolbar_height) - TEXT_MIN_HEIGHT) / 2;

        hero = createHeroImage(context, attrs);
        refreshHeroParams();

        titleLarge = createTextView(context, null, true);
        titleLarge.setLayoutParams(createTextViewParams(true));

        titleSmall = createTextView(context, null, false);
        titleSmall.setLayoutParams(createTextViewParams(false));

        toolbar = createToolbar(context, attrs);
        toolbar.setLayoutParams(createToolbarParams());

        addView(hero);
        addView(toolbar);
        addView(titleLarge);
        addView(titleSmall);

        // Don't use built in title
        setTitle("");

        // Outside the normal build, both titles show the app name, with the large one opaque and
        // the small one transparent. In the normal build, both stay hidden until setSpace.
        if (!isNormal()) {
            titleSmall.setAlpha(0);
            titleLarge.setAlpha(1);
            titleLarge.setText(R.string.app_full_name);
            titleSmall.setText(R.string.app_full_name);
        } else {
            titleLarge.setVisibility(GONE);
            titleSmall.setVisibility(GONE);
        }

        if (getParent() instanceof AppBarLayout) {
            ActionBarUtil.addAppBarLayoutListener((AppBarLayout) getParent(), this);
        } else {
            titleSmall.setAlpha(0);
            titleLarge.setAlpha(1);
        }

        // Each inset pass pushes content below the status bar. Because the preferred height
        // includes insetTop, the pass also rebuilds height, maxOffset and the hero params.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            insetTop = insets.getSystemWindowInsetTop();
            setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
            refreshLayoutParams();
            refreshHeroParams();
            return insets;
        });
    }

    private HomeHeaderImageView createHeroImage(Context context, AttributeSet attrs) {
        return new HomeHeaderImageView(context, attrs);
    }

    private AppCompatTextView createTextView(Context context, AttributeSet attrs, boolean large) {
        AppCompatTextView textView = new AppCompatTextView(context, attrs);
        textView.setTextColor(ContextCompat.getColor(context, R.color.navbar_text_main));
        textView.setGravity(large ? Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL : Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(large ? 2 : 1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        if (SdkUtil.isLollipop()) {
            textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
        int pad = large ? 0 : getResources().getDimensionPixelSize(R.dimen.base_v_padding_extra_tight);
        textView.setPadding(0, pad, 0, pad);
        return textView;
    }

    /**
     * Both titles are pinned to the bottom at toolbar height, so they stay put while the layout
     * collapses.
     */
    private CollapsingToolbarLayout.LayoutParams createTextViewParams(boolean large) {
        CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(
                CollapsingToolbarLayout.LayoutParams.MATCH_PARENT,
                TEXT_MAX_HEIGHT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.setMarginStart(TEXT_MIN_SIDE_MARGIN);
        layoutParams.setMarginEnd(large ? TEXT_MIN_SIDE_MARGIN : TEXT_MAX_SIDE_MARGIN);
        layoutParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        return layoutParams;
    }

    private Toolbar createToolbar(Context context, AttributeSet attrs) {
        Toolbar toolbar = new Toolbar(context, attrs);
        toolbar.setId(R.id.homeHeaderToolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        toolbar.setContentInsetsAbsolute(0, 0);
        int insetMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        toolbar.setContentInsetsAbsolute(insetMargin, insetMargin);
        toolbar.setTitleMarginStart(0);
        toolbar.setTitleMarginEnd(0);
        toolbar.setFitsSystemWindows(true);
        return toolbar;
    }

    private CollapsingToolbarLayout.LayoutParams createToolbarParams() {
        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(
                CollapsingToolbarLayout.LayoutParams.MATCH_PARENT,
                toolbarHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        return layoutParams;
    }

    /**
     * Guidebook spaces, as judged by AppThemeUtil rather than this class's isGuidebookSpace, get a
     * centered 160dp hero. Other spaces get a 112dp hero at top center, below base_v_padding. At
     * density 2 that is 320 px or 224 px square.
     */
    private void refreshHeroParams() {
        boolean guideBookSpace = AppThemeUtil.isGuidebookSpace(getContext(), space);
        int heroSize = (int) (guideBookSpace ? 160 * getResources().getDisplayMetrics().density : 112 * getResources().getDisplayMetrics().density);
        CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(heroSize, heroSize);
        if (guideBookSpace) {
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.base_v_padding);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        }
        hero.setLayoutParams(layoutParams);
    }

    /**
     * Nothing happens until the view has layout params. After that, the param height, height and
     * maxOffset are reset together so that onMeasure and updateTextSize agree.
     */
    private void refreshLayoutParams() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = getPreferredHeight();
            // height is updated before getMaxOffset, which reads it.
            height = getPreferredHeight();
            maxOffset = getMaxOffset();
            setLayoutParams(layoutParams);
        }
    }

    /**
     * The offset runs from 0 when expanded to -maxOffset when collapsed. The large title fades out
     * over the first half and the small one fades in over the second. At 25% collapsed, large is
     * 0.5 and small is 0; at 75%, large is 0 and small is 0.5.
     */
    private void updateTextSize(int verticalOffset) {
        if (!textNeedsAnimation) {
            return;
        }

        float percentCollapsed = (float)-verticalOffset / maxOffset;

        float smallOpacity = Math.max(1 - (1 - percentCollapsed) * 2, 0);
        titleSmall.setAlpha(smallOpacity);

        float largeOpacity = Math.max((0.5f - percentCollapsed) / 0.5f, 0);
        titleLarge.setAlpha(largeOpacity);
    }

    @Override
    public void applyTheme(@NonNull AppTheme theme) {
        int textColor = theme.get(ThemeColor.NAVBAR_TEXT_MAIN);
        setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
        titleSmall.setTextColor(textColor);
        titleLarge.setTextColor(textColor);
    }

    public int getInsetTop() {
        return insetTop;
    }

    public int getMaxOffset() {
        // At density 2, a non-guidebook space with a 48 px inset has height 384 + 48 = 432. With a
        // 112 px toolbar this gives 432 - 112 - 48 = 272, so the inset cancels out.
        return height - getResources().getDimensionPixelSize(R.dimen.toolbar_height) - insetTop;
    }

    public int getPreferredHeight() {
        // 162dp for the app's own guidebook space and 192dp otherwise, plus the top inset.
        if (space != null) {
            boolean guidebookSpace = isGuidebookSpace(space);
            return (int) ((guidebookSpace ? 162 : 192) * getResources().getDisplayMetrics().density + insetTop);
        } else {
            return 0;
        }
    }

    protected boolean isGuidebookSpace(Space space) {
        // True only in the normal build, and only for the space whose uid equals the app_uid
        // string. space must be non-null.
        return isNormal() && space.getUid().equals(getResources().getString(R.string.app_uid));
    }

    protected boolean isNormal() {
        return Build.isNormal(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // SpaceChangedEvent arrives on the main thread only between this register and the
        // unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);
        registerAppBarListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent spaceChangedEvent) {
        setSpace(SpacesManager.get().getCurrentSpace());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        registerAppBarListener();
    }

    private void registerAppBarListener() {
        if (!appBarListenerAdded && getParent() instanceof AppBarLayout) {
            ActionBarUtil.addAppBarLayoutListener((AppBarLayout) getParent(), this);
            appBarListenerAdded = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height the parent proposes is replaced with an exact spec of height, so the header
        // size comes only from getPreferredHeight.
        if (MeasureSpec.getSize(heightMeasureSpec) != height) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset, AppBarLayout.OnOffsetChangedListener changedListener) {
        updateTextSize(verticalOffset);
    }

    @Override
    public void onExpandStarted(AppBarLayout.OnOffsetChangedListener changedListener) {
    }

    @Override
    public void onExpanded(AppBarLayout.OnOffsetChangedListener changedListener) {
    }

    @Override
    public void onCollapseStarted(AppBarLayout.OnOffsetChangedListener changedListener) {
    }

    @Override
    public void onCollapsed(AppBarLayout.OnOffsetChangedListener changedListener) {
    }

    /**
     * space must be non-null. The method re-expands the app bar, sets the titles' visibility, text
     * and size, then recomputes height and hero layout before requesting a layout pass.
     */
    public void setSpace(Space space) {
        this.space = space;

        if (getParent() != null && getParent() instanceof AppBarLayout) {
            ((AppBarLayout) getParent()).setExpanded(true, true);
        }

        // The app's own guidebook space shows no titles. Other spaces show both, though the small
        // title may be hidden again below.
        if (isGuidebookSpace(space)) {
            titleLarge.setVisibility(GONE);
            titleSmall.setVisibility(GONE);
        } else {
            titleLarge.setVisibility(VISIBLE);
            titleSmall.setVisibility(VISIBLE);
        }

        String title = space.getName();

        int largeTextWidth = getResources().getDisplayMetrics().widthPixels - (2 * TEXT_MAX_SIDE_MARGIN);

        int smallTextWidth = getResources().getDisplayMetrics().widthPixels - (2 * TEXT_MIN_SIDE_MARGIN);

        // The title is measured with the small title's paint, at 20sp, against the screen width
        // minus both side margins.
        textNeedsAnimation = titleSmall.getPaint().measureText(title) > largeTextWidth;

        titleLarge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // If the title does not fit at 20sp, the loop keeps the largest size from 17 to 19 that
        // fits, or else 16. For example, if 18sp fits and 19sp does not, the textSize 18 pass sets
        // 19, fails the test and drops back to 18.
        textNeedsReflow = titleLarge.getPaint().measureText(title) > smallTextWidth;
        if (textNeedsReflow) {
            for (int textSize = 16; textSize < 20; textSize++) {
                titleLarge.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 1);
                if (!(titleLarge.getPaint().measureText(title) <= smallTextWidth)) {
                    titleLarge.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    break;
                }
            }
        }

        titleLarge.setText(space.getName());
        titleSmall.setText(space.getName());

        // The small title is only needed when the text has to animate
        if (!textNeedsAnimation) {
            titleSmall.setVisibility(GONE);
        }

        // refreshLayoutParams runs before requestLayout, so onMeasure sees the height of the new
        // space.
        hero.setSpace(space);

        refreshLayoutParams();
        refreshHeroParams();

        requestLayout();
    }
}
