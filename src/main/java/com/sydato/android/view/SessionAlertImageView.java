/*
 * An image view that shows one of four session states, choosing its icon, tint, background,
 * opacity and elevation from the current State, the primary and secondary colours and an optional
 * User. Every public setter and applyTheme() store their value and then call refresh(), which
 * reapplies all five aspects from the fields, so nothing from an earlier state is left behind.
 * Nothing is applied from the default UNREGISTERED state until one of those calls runs.
 */
package com.sydato.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.common.chameleon.core.ColorUtil;
import com.sydato.models.User;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.SdkUtil;
import com.sydato.ui.util.StateListDrawableUtil;

public class SessionAlertImageView extends AppCompatImageView implements AppThemeThemeable {

    public static enum State {
        REGISTERED,
        PENDING,
        UNREGISTERED,
        AVATAR
    }

    private State state = State.UNREGISTERED;
    private @ColorInt int primary;
    private @ColorInt int secondary;
    private @Nullable User user;
    /**
     * Pressed-state oval built from primary; only the constructor and applyTheme() rebuild it, so
     * it follows the primary colour as it was at those moments.
     */
    private @Nullable Drawable background;

    public SessionAlertImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        primary = AppThemeUtil.getColor(context, R.color.row_icon_primary);
        secondary = AppThemeUtil.getColor(context, R.color.row_icon_secondary);
        background = generateBackground();
    }

    private Drawable generateBackground() {
        // The pressed state uses primary with its alpha adjusted by 0.1, and the empty state set
        // matches every other case with transparent; the pressed row comes first so it wins when
        // both match.
        return StateListDrawableUtil.fromStates(
            new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
            new int[]{
                ColorUtil.adjustAlpha(primary, 0.1f),
                ContextCompat.getColor(getContext(), android.R.color.transparent)
            },
            new OvalShape()
        );
    }

    private void refresh() {
        setElevated(state == State.AVATAR);
        updateBackground(state);
        updateTint(state);
        updateDrawable(state);
        updateAlpha(state);
    }

    @SuppressLint("NewAPI")
    private void setElevated(boolean elevated) {
        // Elevation and outline providers need Lollipop, so below it the view stays flat whatever
        // the state.
        if (!SdkUtil.isLollipop()) {
            return;
        }

        if (elevated) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void getOutline(View view, Outline outline) {
                    // The oval is inset by the padding so the shadow follows the image and not the
                    // whole view; in a 48px view with 8px padding on every side it spans 8 to 40
                    // on each axis.
                    outline.setOval(getPaddingStart(), getPaddingTop(), view.getWidth() - getPaddingEnd(), view.getHeight() - getPaddingBottom());
                }
            });
            setElevation(getResources().getDimension(R.dimen.card_elevation));
        } else {
            setElevation(0);
            setOutlineProvider(null);
        }
    }

    private void updateAlpha(State state) {
        // PENDING is drawn at half opacity, and every other state is fully opaque.
        setAlpha(state == State.PENDING ? 0.5f : 1f);
    }

    private void updateBackground(State state) {
        if (state == State.AVATAR) {
            setBackground(null);
        } else {
            setBackground(background);
        }
    }

    private void updateDrawable(State state) {
        // Clears first so that AVATAR with a user, which hands the view to
        // ActionBarUtil.setAvatar(), starts from no image and not from the previous icon.
        setImageDrawable(null);

        switch (state) {
            case REGISTERED:
                setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_check_encircled_filled_24));
                break;
            case PENDING:
                setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_ellipsis_encircled_24));
                break;
            case UNREGISTERED:
                setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_add_encircled_24));
                break;
            case AVATAR:
                if (user != null) {
                    ActionBarUtil.setAvatar(getContext(), this, user.getAvatar(), user.getFirstName());
                } else {
                    setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_anon_avatar));
                }
                break;
        }
    }

    private void updateTint(State state) {
        switch (state) {
            case REGISTERED:
                setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);
                break;
            case PENDING:
                setColorFilter(secondary, PorterDuff.Mode.SRC_ATOP);
                break;
            case UNREGISTERED:
                setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);
                break;
            case AVATAR:
                // Avatars keep their own colours, so any tint left over from an icon state is
                // removed.
                clearColorFilter();
                break;
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setPrimaryColor(theme.get(ThemeColor.ROW_ICON_PRIMARY));
        setSecondaryColor(theme.get(ThemeColor.ROW_ICON_SECONDARY));
        // Both setters have already refreshed with the new colours, but the background still holds
        // the old primary until it is rebuilt here, which is why refresh() runs once more.
        background = generateBackground();
        refresh();
    }

    public void setPrimaryColor(@ColorInt int primary) {
        this.primary = primary;
        refresh();
    }

    public void setSecondaryColor(@ColorInt int secondary) {
        this.secondary = secondary;
        refresh();
    }

    public void setState(State state) {
        this.state = state;
        refresh();
    }

    public void setState(State state, @Nullable User user) {
        // The user is stored before setState() so that its refresh() sees it; a null user in
        // AVATAR shows the anonymous avatar icon.
        this.user = user;
        setState(state);
    }
}
