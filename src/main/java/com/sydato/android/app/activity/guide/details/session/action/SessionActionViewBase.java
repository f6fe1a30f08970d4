/*
 * Renders a RegistrationViewModel as a footer row: a message with an optional icon, and an action
 * text that runs the model's action when tapped. Subclasses implement refresh and call setState.
 * The three theme colors are read from resources in the constructor, replaced by applyTheme, and
 * read by setState and the getters. Child views are bound in onFinishInflate, so setState works
 * only after inflation finishes. In layout preview no activity is resolved and the colors stay 0.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DimensionUtil;

public abstract class SessionActionViewBase extends FrameLayout implements AppThemeThemeable {
    /**
     * Set from getContext() on attach, and null in layout preview.
     */
    protected SessionDetailsContext context;
    /**
     * Holds the model from the most recent setState and stays null until the first call; click
     * handling reads it.
     */
    private RegistrationViewModel viewModel;
    /**
     * Found by unwrapping the view's context one level, so that context must be a ContextWrapper
     * around an ObservableActivity. It is used for drawable tinting and dp conversion.
     */
    protected final ObservableActivity activity;
    private TextView messageText;
    private TextView actionText;
    private ImageView icon;
    private Space spaceStart;
    private Space spaceEnd;

    @ColorInt private int footerTextMain;
    @ColorInt private int footerIconPrimary;
    @ColorInt private int dangerPrimary;

    public SessionActionViewBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            activity = null;
            return;
        } else {
            this.activity = (ObservableActivity) ((ContextWrapper) context).getBaseContext();
        }

        footerTextMain = AppThemeUtil.getColor(context, R.color.footer_text_main);
        footerIconPrimary = AppThemeUtil.getColor(context, R.color.footer_icon_primary);
        dangerPrimary = AppThemeUtil.getColor(context, R.color.danger_primary);
    }

    abstract public void refresh();

    private void onActionClick() {
        // The action decides what a tap does; SessionActionView's "registration opens" state
        // passes a no-op.
        viewModel.getAction().run();
    }

    /**
     * Applies the provided theme to any theme-able UI elements {@link this} is responsible for.
     *
     * @param appTheme theme to apply.
     */
    @Override
    public void applyTheme(AppTheme appTheme) {
        this.setBackgroundColor(appTheme.get(ThemeColor.APP_BGD));
        // The new colors reach the message, action and icon only on the next setState; text
        // already shown is not recolored here.
        footerTextMain = appTheme.get(ThemeColor.FOOTER_TEXT_MAIN);
        footerIconPrimary = appTheme.get(ThemeColor.FOOTER_ICON_PRIMARY);
        dangerPrimary = appTheme.get(ThemeColor.DANGER_PRIMARY);
    }

    protected int getDangerPrimary() {
        return dangerPrimary;
    }
    protected int getFooterIconPrimary() {
        return footerIconPrimary;
    }
    protected int getFooterTextMain() {
        return footerTextMain;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            context = null;
            return;
        } else {
            context = (SessionDetailsContext) getContext();
            return;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain all five ids, since each view is used without a null
        // check.
        messageText = findViewById(R.id.message);
        actionText = findViewById(R.id.action);
        icon = findViewById(R.id.icon);
        spaceStart = findViewById(R.id.spaceStart);
        spaceEnd = findViewById(R.id.spaceEnd);

        actionText.setOnClickListener(view -> onActionClick());
        // Applies the color read in the constructor until the first setState.
        messageText.setTextColor(footerTextMain);
    }

    protected void setState(RegistrationViewModel viewModel) {
        this.viewModel = viewModel;
        messageText.setText(viewModel.getMessageText());
        messageText.setTextColor(footerTextMain);
        // Whether the action shows sets the message alignment: start-aligned next to an action,
        // centered when alone.
        messageText.setGravity(viewModel.shouldShowAction() ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        actionText.setText(viewModel.getActionText());
        actionText.setVisibility(viewModel.shouldShowAction() ? VISIBLE : GONE);
        actionText.setClickable(viewModel.shouldAllowActionClick());
        actionText.setFocusable(viewModel.shouldAllowActionClick());
        // A non-clickable action stays visible but dimmed to 40% opacity, and below it the ripple
        // background is dropped by using resource 0.
        actionText.setAlpha(viewModel.shouldAllowActionClick() ? 1 : 0.4f);
        actionText.setTextColor(viewModel.getActionColor());
        actionText.setAllCaps(viewModel.isActionAllCaps());
        actionText.setBackgroundResource(viewModel.shouldAllowActionClick() ? R.drawable.ripple_transparent : 0);

        // The end spacer shows only when the action is hidden, balancing the start spacer around
        // the centered message.
        spaceEnd.setVisibility(viewModel.shouldShowAction() ? GONE : VISIBLE);
        // the text button will put its IconDrawable in the middle of the space
        // when we know its not clickable we want to remove this icon
        if (viewModel.shouldAllowActionClick()) {
            // The trailing arrow uses the action color and sits 4dp from the text.
            Drawable drawable = DrawableUtil.tintColorInt(activity,
                R.drawable.ic_arrowforward_12, viewModel.getActionColor());
            actionText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawable, null);
            actionText.setCompoundDrawablePadding(DimensionUtil.dpToPx(activity, 4));
        } else {
            // Clears any arrow left from an earlier clickable state.
            actionText.setCompoundDrawablesRelative(null, null, null, null);
            actionText.setCompoundDrawablePadding(0);
        }

        if (viewModel.getMessageDrawableRes() != null) {
            icon.setVisibility(VISIBLE);
            // The message icon uses the message text color, not the action color.
            icon.setImageDrawable(DrawableUtil.tintColorInt(activity, viewModel.getMessageDrawableRes(), footerTextMain));
        } else {
            icon.setVisibility(GONE);
        }
    }
}
