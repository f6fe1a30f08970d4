package com.sydato.ui.themeable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * The app's toolbar. Besides the plain Toolbar it can tint its icons in one call: the navigation
 * (up) icon through {@link #setNavigationIconTint}, the menu item and overflow icons through
 * {@link #setIconTint}. A tint, once set, is also given to icons set or inflated afterwards, e.g.
 * when screens switch the toolbar between their themed colour and white over a cover image.
 */
public class GBSupportToolbar extends Toolbar {

    @Nullable
    @ColorInt
    private Integer iconTint;

    @Nullable
    @ColorInt
    private Integer navigationIconTint;

    public GBSupportToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ChameleonStyles.rememberXmlStyle(this, attrs);
    }

    /**
     * Tints the icon of every menu item and the overflow icon.
     */
    public void setIconTint(@ColorInt int color) {
        iconTint = color;
        tintMenu();
    }

    /**
     * Tints the navigation icon, now and whenever it is replaced.
     */
    public void setNavigationIconTint(@ColorInt int color) {
        navigationIconTint = color;
        Drawable icon = getNavigationIcon();
        if (icon != null) {
            super.setNavigationIcon(tint(icon, color));
        }
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
        super.setNavigationIcon(icon != null && navigationIconTint != null ? tint(icon, navigationIconTint) : icon);
    }

    @Override
    public void setOverflowIcon(@Nullable Drawable icon) {
        super.setOverflowIcon(icon != null && iconTint != null ? tint(icon, iconTint) : icon);
    }

    @Override
    public void inflateMenu(int resId) {
        super.inflateMenu(resId);
        tintMenu();
    }

    private void tintMenu() {
        if (iconTint == null) {
            return;
        }
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                item.setIcon(tint(icon, iconTint));
            }
        }
        Drawable overflow = getOverflowIcon();
        if (overflow != null) {
            super.setOverflowIcon(tint(overflow, iconTint));
        }
    }

    /**
     * Mutated first, so other users of the same drawable keep their colour.
     */
    private static Drawable tint(Drawable drawable, @ColorInt int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
