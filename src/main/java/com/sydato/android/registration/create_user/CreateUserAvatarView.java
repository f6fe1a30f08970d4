/*
 * Draws a circular change-avatar button inside a FrameLayout and exposes the avatar image. init
 * first fills the color fields from app resources. onFinishInflate then finds the two child
 * ImageViews and styles the button from those fields. applyTheme later overwrites the fields from
 * an AppTheme and restyles the button. makeButtonBackground reads the fields on every call, so
 * whichever step set them last decides the look, and applyTheme depends on onFinishInflate having
 * already found changeAvatar.
 */
package com.sydato.android.registration.create_user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.component.ShapeDrawableWithBorder;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;

public class CreateUserAvatarView extends FrameLayout implements AppThemeThemeable {

    private ImageView avatar;
    private ImageView changeAvatar;
    /**
     * Color ints read by makeButtonBackground and the tint calls; they hold resource colors until
     * applyTheme replaces them.
     */
    private int buttonPrimaryText;
    private int buttonPrimaryBgd;
    private int buttonPrimaryBgdPressed;
    private int rowBgd;
    private int rowBgdPressed;

    public CreateUserAvatarView(Context context) {
        super(context);
        init();
    }

    public CreateUserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreateUserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this, so the fields hold resource colors before inflation finishes or
     * any theme arrives.
     */
    private void init() {
        buttonPrimaryText = ContextCompat.getColor(getContext(), R.color.button_primary_text);
        buttonPrimaryBgd = ContextCompat.getColor(getContext(), R.color.button_primary_bgd);
        buttonPrimaryBgdPressed = ContextCompat.getColor(getContext(), R.color.button_primary_bgd_pressed);
        rowBgd = ContextCompat.getColor(getContext(), R.color.row_bgd);
        rowBgdPressed = ContextCompat.getColor(getContext(), R.color.row_bgd_pressed);
    }

    private Drawable makeButtonBackground() {
        ShapeDrawableWithBorder unpressedShape = new ShapeDrawableWithBorder(new OvalShape());
        // The 2 dp border is scaled by density and truncated: at density 2.625, 2 × 2.625 = 5.25,
        // which gives 5 px.
        unpressedShape.setStrokeWidth((int) (2 * getResources().getDisplayMetrics().density));
        unpressedShape.setStrokeColor(rowBgd);
        unpressedShape.getPaint().setColor(buttonPrimaryBgd);

        ShapeDrawableWithBorder pressedShape = new ShapeDrawableWithBorder(new OvalShape());
        pressedShape.setStrokeWidth((int) (2 * getResources().getDisplayMetrics().density));
        pressedShape.setStrokeColor(rowBgdPressed);
        pressedShape.getPaint().setColor(buttonPrimaryBgdPressed);

        StateListDrawable shape = new StateListDrawable();
        // The pressed entry must be added first: StateListDrawable uses the first state that
        // matches, and WILD_CARD matches every state, so in reverse order the unpressed oval would
        // always show.
        shape.addState(new int[] {android.R.attr.state_pressed}, pressedShape);
        shape.addState(StateSet.WILD_CARD, unpressedShape);
        return shape;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the children are neither looked up nor styled, so avatar and
        // changeAvatar stay null.
        if (isInEditMode()) {
            return;
        }

        avatar = (ImageView) findViewById(R.id.createUserAvatar);
        changeAvatar = (ImageView) findViewById(R.id.createUserChangeAvatar);
        // The background and tint use the color fields as they are at this moment. A later
        // applyTheme call rebuilds them.
        changeAvatar.setBackground(makeButtonBackground());
        changeAvatar.setColorFilter(buttonPrimaryText);
    }

    /**
     * Null until onFinishInflate has run outside edit mode.
     */
    public ImageView getAvatar() {
        return avatar;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        buttonPrimaryText = theme.get(ThemeColor.BUTTON_PRIMARY_TEXT);
        rowBgd = theme.get(ThemeColor.ROW_BGD);
        rowBgdPressed = theme.get(ThemeColor.ROW_BGD_PRESSED);
        buttonPrimaryBgd = theme.get(ThemeColor.BUTTON_PRIMARY_BGD);
        // The pressed fill is not read from the theme; ColorUtil derives it from the primary
        // background with amount 0.08.
        float lightenAmount = 0.08f;
        buttonPrimaryBgdPressed = ColorUtil.lightenOrDarkenColorByAmount(buttonPrimaryBgd, lightenAmount, true);
        changeAvatar.setBackground(makeButtonBackground());
        changeAvatar.setColorFilter(buttonPrimaryText);
    }
}
