package com.sydato.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;

/**
 * The signed-in person's avatar in a toolbar, e.g. the action view of the avatar menu item. With
 * nobody's picture to show it shows the anonymous figure in the toolbar's icon colour, which
 * screens change through {@link #setIconColor} (e.g. white over a cover image).
 */
public class CurrentUserView extends CircularUserImageView {

    private final AnonymousAvatarDrawable anonymousAvatar;

    public CurrentUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        anonymousAvatar = new AnonymousAvatarDrawable(Color.TRANSPARENT, AppThemeUtil.getColor(context, R.color.navbar_icon_primary));
        setImageDrawable(anonymousAvatar);
    }

    /**
     * The colour of the anonymous figure; null puts back the navbar's icon colour.
     */
    public void setIconColor(@Nullable @ColorInt Integer color) {
        anonymousAvatar.setForeground(color != null ? color : AppThemeUtil.getColor(getContext(), R.color.navbar_icon_primary));
    }
}
