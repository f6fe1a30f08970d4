package com.sydato.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.UriLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The signed-in person's avatar in a toolbar, e.g. the action view of the avatar menu item. With
 * nobody's picture to show it shows the anonymous figure in the toolbar's icon colour, which
 * screens change through {@link #setIconColor} (e.g. white over a cover image). It follows the
 * signed-in user; a tap opens their profile, or for a guest the sign-up chooser.
 */
public class CurrentUserView extends CircularUserImageView {

    private final AnonymousAvatarDrawable anonymousAvatar;

    public CurrentUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        anonymousAvatar = new AnonymousAvatarDrawable(Color.TRANSPARENT, AppThemeUtil.getColor(context, R.color.navbar_icon_primary));
        setImageDrawable(anonymousAvatar);
        setOnClickListener(v -> {
            if (GlobalsUtil.CURRENT_USER == null) {
                SignUpForkActivity.start(getContext());
            } else {
                UriLauncher.launch("gb://profile", getContext());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        onEvent(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        if (GlobalsUtil.CURRENT_USER == null) {
            setImageDrawable(anonymousAvatar);
        } else {
            setUser(GlobalsUtil.CURRENT_USER);
        }
    }

    /**
     * The colour of the anonymous figure; null puts back the navbar's icon colour.
     */
    public void setIconColor(@Nullable @ColorInt Integer color) {
        anonymousAvatar.setForeground(color != null ? color : AppThemeUtil.getColor(getContext(), R.color.navbar_icon_primary));
    }
}
