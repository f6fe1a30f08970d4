/*
 * Adds the home header's avatar, spaces drawer button and small logo to the collapsing toolbar,
 * and fades the logo and hero as the parent app bar scrolls. The constructor builds all three
 * views but adds the drawer button only when isNormal() holds. onFinishInflate applies the current
 * space. setSpace shows or hides the small logo and records in isGuidebookSpace whether the hero
 * gets the parallax effect. Once the view is attached under an AppBarLayout, an offset listener
 * reads isGuidebookSpace, maxOffset and hero on each scroll step.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sydato.android.R;
import com.sydato.android.home.event.SpaceDrawerOpenEvent;
import com.sydato.common.chameleon.core.StyleUtil;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.component.CurrentUserView;
import com.sydato.ui.themeable.ChameleonGBCompatImageView;

public class HomeCollapsingToolbar extends BaseHomeCollapsingToolbar {

    protected CurrentUserView currentUserView;
    private AppCompatImageView smallLogoView;
    private ChameleonGBCompatImageView spaceDrawerToggle;
    private boolean isGuidebookSpace = false;

    public HomeCollapsingToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        currentUserView = createAvatar(context, attrs);
        smallLogoView = createSmallLogoImageView();
        spaceDrawerToggle = createSpaceDrawerToggle(context);

        addView(currentUserView);

        if (isNormal()) {
            addView(spaceDrawerToggle);
        }

        addView(smallLogoView);

        smallLogoView.setVisibility(isNormal() ? VISIBLE : GONE);
    }

    // Helpers

    private CurrentUserView createAvatar(Context context, AttributeSet attrs) {
        CurrentUserView avatarView = new CurrentUserView(context, attrs);

        float density = getResources().getDisplayMetrics().density;
        int padding = (int)(8 * density);
        avatarView.setPadding(padding, padding, padding, padding);

        // HomeExploreView looks up this id to anchor its notification alert to the avatar.
        avatarView.setId(R.id.homeHeaderAvatar);
        avatarView.setLayoutParams(createAvatarParams());
        avatarView.setContentDescription(getResources().getString(R.string.USER_AVATAR));
        avatarView.setBackgroundResource(R.drawable.ripple_round_no_insets);

        // With login disabled the avatar is still added, but it stays GONE.
        if (!Build.isLoginEnabled(context)) {
            avatarView.setVisibility(GONE);
        }

        return avatarView;
    }

    private CollapsingToolbarLayout.LayoutParams createAvatarParams() {
        float density = getResources().getDisplayMetrics().density;
        int widthHeight = (int) (40 * density);
        CollapsingToolbarLayout.LayoutParams imageViewParams = new CollapsingToolbarLayout.LayoutParams(widthHeight, widthHeight);
        imageViewParams.gravity = Gravity.TOP | Gravity.END;

        // Splits the leftover toolbar height evenly above and below to center the 40dp avatar; at
        // density 2 with a 112px toolbar, an 80px avatar leaves 32px, so 16px on each side.
        int totalVerticalMargin = (getResources().getDimensionPixelSize(R.dimen.toolbar_height) - widthHeight);
        int verticalMargin = totalVerticalMargin / 2;
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_item_horizontal_margin);
        imageViewParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        imageViewParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        return imageViewParams;
    }

    private AppCompatImageView createSmallLogoImageView() {
        AppCompatImageView logoView = new AppCompatImageView(getContext());
        logoView.setImageResource(R.drawable.ic_g);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logoView.setLayoutParams(createSmallLogoParams());

        return logoView;
    }

    private CollapsingToolbarLayout.LayoutParams createSmallLogoParams() {
        int size = getResources().getDimensionPixelSize(R.dimen.app_home_small_logo_size);
        CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        params.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
        return params;
    }

    private ChameleonGBCompatImageView createSpaceDrawerToggle(Context context) {
        ChameleonGBCompatImageView view = new ChameleonGBCompatImageView(
                new ContextThemeWrapper(context, R.style.Icon_Navbar_Primary), null);
        StyleUtil.setStyle(view, R.style.Icon_Navbar_Primary);
        view.setImageResource(R.drawable.ic_spaces_filled);
        view.setContentDescription(context.getString(R.string.SPACES));
        view.setBackgroundResource(getSelectableItemBackgroundResource(context));
        float toolbarHeight = getResources().getDimension(R.dimen.toolbar_height);
        // The icon takes a fixed fraction of the toolbar height, and the rest becomes equal
        // padding: a 112px toolbar gives a 40px icon and (112 - 40) / 2 = 36px of padding on each
        // side of the square button.
        float iconDimension = 0.35714287f * toolbarHeight;
        int padding = (int)((toolbarHeight - iconDimension) / 2);
        view.setPadding(padding, padding, padding, padding);
        // A click posts a SpaceDrawerOpenEvent rather than opening a drawer directly.
        view.setOnClickListener(v -> new SpaceDrawerOpenEvent().post());
        view.setLayoutParams(createSpaceDrawerToggleParams());
        return view;
    }

    private CollapsingToolbarLayout.LayoutParams createSpaceDrawerToggleParams() {
        int size = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(size, size);
        params.gravity = Gravity.START | Gravity.TOP;
        params.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        return params;
    }

    private int getSelectableItemBackgroundResource(Context context) {
        int[] attr = new int[] { R.attr.selectableItemBackground };
        // Resolves the theme's selectableItemBackground attribute to a drawable resource id, or 0
        // if it does not resolve; the TypedArray is recycled once read.
        TypedArray ta = context.obtainStyledAttributes(attr);
        int resId = ta.getResourceId(0, 0);
        ta.recycle();
        return resId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof AppBarLayout) {
            ((AppBarLayout) getParent()).addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
                // ratio is the number of pixels scrolled. The logo stays transparent for the first
                // half of maxOffset, then fades in linearly: with maxOffset 200, a scroll of 150
                // gives (150 - 100) / 100 = 0.5.
                float ratio = -verticalOffset;

                float offsetParalMax = maxOffset / 2f;
                smallLogoView.setAlpha(Math.max((ratio - offsetParalMax) / offsetParalMax, 0));

                if (isGuidebookSpace) {
                    // The hero moves down by half the scroll distance and fades out twice as fast:
                    // offset -50 of 200 gives 2 * -50 / 200 + 1 = 0.5, and from -100 on the alpha
                    // stays at 0.
                    hero.setTranslationY(-verticalOffset / 2f);

                    float dragRatio = 2 * verticalOffset / (float) maxOffset;
                    hero.setAlpha(Math.max(dragRatio + 1, 0));
                } else {
                    // Outside a guidebook space the hero fades linearly over the full range
                    // (offset -50 of 200 gives 0.75), and its translation is reset in case the
                    // other branch moved it.
                    hero.setAlpha(Math.max((verticalOffset / (float) maxOffset) + 1, 0.0f));
                    hero.setTranslationY(0);
                }

            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setSpace(SpacesManager.get().getCurrentSpace());
    }

    @Override
    public void setSpace(Space space) {
        super.setSpace(space);
        // The assignment inside the condition stores the flag that the offset listener reads, so
        // it must run on every space change.
        if (isGuidebookSpace = isGuidebookSpace(space)) {
            smallLogoView.setVisibility(VISIBLE);
        } else {
            smallLogoView.setVisibility(GONE);
        }
    }
}
