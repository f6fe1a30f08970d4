package com.sydato.ui.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.R;
import com.sydato.ui.component.CurrentUserView;

import java.io.File;

/**
 * Helpers for action bars and toolbars: navigation, overflow and menu icons tinted with the
 * current theme's colours (see {@link AppThemeUtil#getColor}), the logo, the toolbar height, and
 * expand/collapse callbacks for app bar layouts.
 */
public class ActionBarUtil {

    /**
     * Callbacks for an {@link AppBarLayout}'s scroll state, see {@link #addAppBarLayoutListener}.
     * Each callback also gets the offset listener that drives it, e.g. to unregister it.
     */
    public interface AppBarLayoutListener {

        /**
         * Every offset change, before any of the state callbacks below. verticalOffset is 0 when
         * fully expanded and minus the total scroll range when fully collapsed.
         */
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset, AppBarLayout.OnOffsetChangedListener appBarLayoutOffsetChangedListener);

        /**
         * The bar started to expand from fully collapsed.
         */
        void onExpandStarted(AppBarLayout.OnOffsetChangedListener appBarLayoutOffsetChangedListener);

        /**
         * The bar reached fully expanded. Also called for the first offset when that is already
         * fully expanded.
         */
        void onExpanded(AppBarLayout.OnOffsetChangedListener appBarLayoutOffsetChangedListener);

        /**
         * The bar started to collapse from fully expanded.
         */
        void onCollapseStarted(AppBarLayout.OnOffsetChangedListener appBarLayoutOffsetChangedListener);

        /**
         * The bar reached fully collapsed. Also called for the first offset when that is already
         * fully collapsed.
         */
        void onCollapsed(AppBarLayout.OnOffsetChangedListener appBarLayoutOffsetChangedListener);
    }

    /**
     * Side of the avatars {@link #setAvatarThumbnail} loads.
     */
    private static final int THUMBNAIL_SIZE_DP = 40;

    private enum AppBarState {
        UNKNOWN, EXPANDED, COLLAPSING, COLLAPSED, EXPANDING
    }

    /**
     * Shows the action bar's up button with its icon, tinted with the navbar's primary icon colour.
     * Nothing happens when the activity has no action bar.
     */
    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int drawableRes) {
        setBackButtonIcon(activity, drawableRes, R.color.navbar_icon_primary);
    }

    /**
     * Shows the action bar's up button with its icon, tinted with the theme colour for colorRes.
     * Nothing happens when the activity has no action bar.
     */
    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        if (activity.getSupportActionBar() == null) {
            return;
        }
        setBackButtonIcon(activity, tintedDrawable(activity, drawableRes, colorRes));
    }

    /**
     * Shows the action bar's up button with the icon as given, without tinting. Nothing happens
     * when the activity has no action bar.
     */
    public static void setBackButtonIcon(AppCompatActivity activity, @Nullable Drawable drawable) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }

    /**
     * Sets the toolbar's navigation icon, tinted with the navbar's primary icon colour.
     */
    public static void setBackButtonIcon(Toolbar toolbar, @DrawableRes int drawableRes) {
        setBackButtonIcon(toolbar, drawableRes, R.color.navbar_icon_primary);
    }

    /**
     * Sets the toolbar's navigation icon, tinted with the theme colour for colorRes.
     */
    public static void setBackButtonIcon(Toolbar toolbar, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        toolbar.setNavigationIcon(tintedDrawable(toolbar.getContext(), drawableRes, colorRes));
    }

    /**
     * Sets the toolbar's navigation icon to drawable, tinted with the theme colour for colorRes. A
     * null drawable removes the icon.
     */
    public static void setBackButtonIcon(Toolbar toolbar, @Nullable Drawable drawable, @ColorRes int colorRes) {
        toolbar.setNavigationIcon(drawable == null ? null : tint(drawable, AppThemeUtil.getColor(toolbar.getContext(), colorRes)));
    }

    /**
     * Sets the toolbar's navigation icon as given, without tinting.
     */
    public static void setBackButtonIcon(Toolbar toolbar, @Nullable Drawable drawable) {
        toolbar.setNavigationIcon(drawable);
    }

    /**
     * Shows the up button with the theme's up arrow, tinted with the navbar's primary icon colour.
     * Nothing happens for a null action bar.
     */
    public static void setHomeButton(@Nullable Context context, @Nullable ActionBar actionBar) {
        if (actionBar == null) {
            return;
        }
        Context colorContext = context != null ? context : actionBar.getThemedContext();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Drawable upArrow = null;
        TypedArray a = actionBar.getThemedContext().obtainStyledAttributes(new int[] {androidx.appcompat.R.attr.homeAsUpIndicator});
        try {
            upArrow = a.getDrawable(0);
        } finally {
            a.recycle();
        }
        if (upArrow != null) {
            actionBar.setHomeAsUpIndicator(tint(upArrow, AppThemeUtil.getColor(colorContext, R.color.navbar_icon_primary)));
        }
    }

    /**
     * Sets the toolbar's overflow (three dots) icon, tinted with the theme colour for colorRes.
     */
    public static void setOverflowIcon(Toolbar toolbar, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        toolbar.setOverflowIcon(tintedDrawable(toolbar.getContext(), drawableRes, colorRes));
    }

    /**
     * Tints the icon of the toolbar menu item itemId with the theme colour for colorRes. Nothing
     * happens when the menu has no such item or the item has no icon.
     */
    public static void tintIcon(Toolbar toolbar, @IdRes int itemId, @ColorRes int colorRes) {
        MenuItem item = toolbar.getMenu().findItem(itemId);
        if (item == null || item.getIcon() == null) {
            return;
        }
        item.setIcon(tint(item.getIcon(), AppThemeUtil.getColor(toolbar.getContext(), colorRes)));
    }

    /**
     * Gives the toolbar a fixed height in pixels.
     */
    public static void setToolbarHeight(Toolbar toolbar, int height) {
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else if (params.height == height) {
            return;
        } else {
            params.height = height;
        }
        toolbar.setLayoutParams(params);
    }

    /**
     * Shows logo at the start of the activity's action bar. Nothing happens when the activity has
     * no action bar.
     */
    public static void setLogo(AppCompatActivity activity, @Nullable Drawable logo) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setLogo(logo);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
    }

    /**
     * Removes the logo set by {@link #setLogo}. Nothing happens when the activity has no action
     * bar.
     */
    public static void removeLogo(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setLogo(null);
    }

    /**
     * Registers listener for the app bar's offset and state changes. Returns the offset listener
     * registered on the app bar, which {@link #removeAppBarLayoutListener} takes to unregister it.
     * <p>
     * The state starts unknown, so the first offset reports onExpanded or onCollapsed when the bar
     * is fully expanded or collapsed. Leaving a full state reports onCollapseStarted or
     * onExpandStarted once; reaching one reports onExpanded or onCollapsed once. A null app bar
     * registers nothing.
     */
    public static AppBarLayout.OnOffsetChangedListener addAppBarLayoutListener(@Nullable AppBarLayout appBarLayout, final AppBarLayoutListener listener) {
        AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            private AppBarState state = AppBarState.UNKNOWN;

            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                listener.onOffsetChanged(layout, verticalOffset, this);

                int scrollRange = layout.getTotalScrollRange();
                if (verticalOffset == 0) {
                    if (state != AppBarState.EXPANDED) {
                        state = AppBarState.EXPANDED;
                        listener.onExpanded(this);
                    }
                } else if (scrollRange > 0 && Math.abs(verticalOffset) >= scrollRange) {
                    if (state != AppBarState.COLLAPSED) {
                        state = AppBarState.COLLAPSED;
                        listener.onCollapsed(this);
                    }
                } else if (state == AppBarState.EXPANDED) {
                    state = AppBarState.COLLAPSING;
                    listener.onCollapseStarted(this);
                } else if (state == AppBarState.COLLAPSED) {
                    state = AppBarState.EXPANDING;
                    listener.onExpandStarted(this);
                }
            }
        };
        // A view not yet in its app bar (one still inflating) passes null; it registers again once
        // attached.
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        }
        return offsetChangedListener;
    }

    /**
     * Unregisters a listener returned by {@link #addAppBarLayoutListener}. Null arguments are
     * ignored.
     */
    public static void removeAppBarLayoutListener(@Nullable AppBarLayout appBarLayout, @Nullable AppBarLayout.OnOffsetChangedListener offsetChangedListener) {
        if (appBarLayout != null && offsetChangedListener != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
    }

    /**
     * Completes a URL that lacks a scheme with http: "//host/a.png" and "host/a.png" both become
     * "http://host/a.png". URLs with a scheme, and null or empty ones, come back unchanged. The
     * context is not needed for this.
     */
    public static String addHttpToUrl(@Nullable String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        if (Uri.parse(url).getScheme() == null) {
            return "http://" + url;
        }
        return url;
    }

    /**
     * Shows the avatar at url in imageView, cut to a circle. The name's placeholder
     * ({@link AvatarPlaceholderDrawer}) shows while it loads, when it fails and when url is empty.
     */
    public static void setAvatar(Context context, ImageView imageView, @Nullable String url, @Nullable String firstName) {
        Drawable placeholder = AvatarPlaceholderDrawer.createAvatar(context, firstName);
        Picasso.with(context).cancelRequest(imageView);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(placeholder);
            return;
        }
        Picasso.with(context)
                .load(addHttpToUrl(url, context))
                .placeholder(placeholder)
                .error(placeholder)
                .fit()
                .centerCrop()
                .transform(new CircleTransformation())
                .into(imageView);
    }

    /**
     * Like {@link #setAvatar}, for small avatars in lists: the picture is scaled down to the
     * thumbnail size (40dp) before it is kept, and to half of that when loadSmallImage is set, e.g.
     * on slow connections or low-density screens.
     */
    public static void setAvatarThumbnail(Context context, ImageView imageView, @Nullable String url, @Nullable String firstName, boolean loadSmallImage) {
        Drawable placeholder = AvatarPlaceholderDrawer.createAvatar(context, firstName);
        Picasso.with(context).cancelRequest(imageView);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(placeholder);
            return;
        }
        int size = Math.round(THUMBNAIL_SIZE_DP * context.getResources().getDisplayMetrics().density);
        if (loadSmallImage) {
            size = Math.max(1, size / 2);
        }
        Picasso.with(context)
                .load(addHttpToUrl(url, context))
                .placeholder(placeholder)
                .error(placeholder)
                .resize(size, size)
                .centerCrop()
                .transform(new CircleTransformation())
                .into(imageView);
    }

    /**
     * Shows the image file as avatar, cut to a circle, e.g. a picture the user just picked; the
     * name's placeholder shows while it loads and when the file cannot be read.
     */
    public static void setAvatarFromFile(Context context, ImageView imageView, File file, @Nullable String firstName) {
        Drawable placeholder = AvatarPlaceholderDrawer.createAvatar(context, firstName);
        Picasso.with(context).cancelRequest(imageView);
        Picasso.with(context)
                .load(file)
                .placeholder(placeholder)
                .error(placeholder)
                .fit()
                .centerCrop()
                .transform(new CircleTransformation())
                .into(imageView);
    }

    /**
     * Colours the avatar menu item: the {@link CurrentUserView} in its action view gets color for
     * its figure (null puts back the navbar icon colour); an item without one has its icon tinted
     * instead. Nothing happens for a null item.
     */
    public static void setMenuItemAvatarIconColor(@Nullable MenuItem item, @Nullable @ColorInt Integer color, Context context) {
        if (item == null) {
            return;
        }
        CurrentUserView currentUserView = findCurrentUserView(item.getActionView());
        if (currentUserView != null) {
            currentUserView.setIconColor(color);
            return;
        }
        if (item.getIcon() != null) {
            int tint = color != null ? color : AppThemeUtil.getColor(context, R.color.navbar_icon_primary);
            item.setIcon(tint(item.getIcon(), tint));
        }
    }

    @Nullable
    private static CurrentUserView findCurrentUserView(@Nullable View view) {
        if (view instanceof CurrentUserView) {
            return (CurrentUserView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CurrentUserView found = findCurrentUserView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Nullable
    private static Drawable tintedDrawable(Context context, @DrawableRes int drawableRes, @ColorRes int colorRes) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        return drawable == null ? null : tint(drawable, AppThemeUtil.getColor(context, colorRes));
    }

    /**
     * Tints the drawable. It is mutated first, so other drawables from the same resource keep
     * their colour.
     */
    private static Drawable tint(Drawable drawable, @ColorInt int color) {
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
