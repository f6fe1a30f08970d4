/*
 * Horizontal header row for home-feed cards, built entirely in code: an icon, a title, a weighted
 * Space, and a view-all action button with an end chevron. bindObject fills the icon and title
 * from the item's resources and always hides the button, so subclasses call super first and then
 * set visibility and content description. applyTheme recolors the title, icon, button text and
 * chevron. Button clicks reach onClick, which is empty here and overridden by subclasses.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.bindableadapter.Bindable;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.LayoutUtil;
import com.sydato.util.DimensionUtil;

public class BaseCardHeaderView<T extends HomeFeedItem> extends LinearLayout implements Bindable<T>, View.OnClickListener, AppThemeThemeable {

    /**
     * This is the last bound item, read by subclass click handlers. It is null until bindObject
     * runs.
     */
    protected T currentItem;
    private AppCompatImageView icon;
    private AppCompatTextView title;
    private AppCompatButton actionButton;

    public BaseCardHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        // Icon
        icon = new AppCompatImageView(context, attrs);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon is a fixed square of the header icon dimension with weight 0, so it never
        // grows. It has 8dp top and bottom margins.
        int app_home_card_header_icon_size = context.getResources()
                .getDimensionPixelSize(R.dimen.app_home_card_header_icon_size);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                app_home_card_header_icon_size,
                app_home_card_header_icon_size);
        iconLayoutParams.weight = 0f;
        iconLayoutParams.topMargin = iconLayoutParams.bottomMargin = DimensionUtil.dpToPx(context, 8);
        int app_h_padding = context.getResources()
                                .getDimensionPixelSize(R.dimen.base_h_padding);

        int app_h_padding_tight = context.getResources()
                .getDimensionPixelOffset(R.dimen.base_h_padding_tight);
        // The margins are set through LayoutUtil so they follow layout direction: the wider base
        // padding goes before the icon, and the tight padding sits between the icon and the title.
        LayoutUtil.setMarginStartCompat(iconLayoutParams, app_h_padding);
        LayoutUtil.setMarginEndCompat(iconLayoutParams,app_h_padding_tight);

        icon.setLayoutParams(iconLayoutParams);
        addView(icon);

        LayoutParams params;
        // Title
        title = new AppCompatTextView(context, attrs, R.attr.appHomeCardHeaderTextStyle);
        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);

        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER_VERTICAL;
        params.weight = 0f;
        title.setLayoutParams(params);

        addView(title);

        // Width MATCH_PARENT with weight 1 makes the Space absorb the row's leftover width, which
        // pushes the action button to the end edge.
        View spaceHolder = new Space(context, attrs);
        params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        params.weight = 1f;
        spaceHolder.setLayoutParams(params);
        addView(spaceHolder);


        // View All Button
        actionButton = new AppCompatButton(context, attrs, R.attr.appHomeCardHeaderViewAllButtonStyle);
        // The button's default text is the view-all string. setActionButtonContentDesc builds on
        // whatever text the button holds when it is called.
        actionButton.setText(getResources().getString(R.string.VIEW_ALL));
        actionButton.setOnClickListener(this);

        // This initial chevron is tinted from a color resource, and applyTheme replaces it with
        // one tinted to the theme color. Auto-mirroring flips it in right-to-left layouts, where
        // the relative end slot is on the left.
        VectorDrawableCompat vectorDrawableMore = DrawableUtil.createVectorDrawable(context, R.drawable.ic_chevron_right_black_24dp, R.color.app_bgd_icon_primary);

        vectorDrawableMore.setAutoMirrored(true);
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, vectorDrawableMore, null);

        int start = DimensionUtil.dpToPx(context, 8);
        int end = DimensionUtil.dpToPx(context, 2);
        int vertical = DimensionUtil.dpToPx(context, 4);
        ViewCompat.setPaddingRelative(actionButton, start, vertical, end, vertical);

        actionButton.setBackgroundResource(R.drawable.button_flat_bgd_rounded);

        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                DimensionUtil.dpToPx(context, 32));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.weight = 0f;
        LayoutUtil.setMarginEndCompat(
                        params,
                        getResources().getDimensionPixelSize(R.dimen.base_h_padding_tight)
        );
        actionButton.setLayoutParams(params);

        addView(actionButton);
    }

    private void setupActionButtonChevron(int color) {
        // This builds a chevron without a resource tint and tints it directly with the theme
        // color, replacing the drawable set earlier.
        VectorDrawableCompat vectorDrawableMore = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_chevron_right_black_24dp);
        vectorDrawableMore.setTint(color);
        vectorDrawableMore.setAutoMirrored(true);
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, vectorDrawableMore, null);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        title.setTextColor(theme.get(ThemeColor.ROW_TEXT_MAIN));
        icon.setColorFilter(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
        // The same primary icon color tints the icon, the button text and the chevron.
        int color = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        actionButton.setTextColor(color);
        setupActionButtonChevron(color);
    }

    protected void removeActionButtonChevron() {
        // This clears all four compound drawables, dropping the chevron; a later applyTheme puts
        // it back.
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    protected void setActionButtonContentDesc(@StringRes int stringRes) {
        // This appends a space and the given string to the button's current text. Call it after
        // any setActionButtonText, or the description keeps the old text.
        actionButton.setContentDescription(actionButton.getText() + " " + getContext().getString(stringRes));
    }

    protected void setActionButtonText(String text){
        actionButton.setText(text);
    }

    public void setActionButtonVisible(boolean visible) {
        actionButton.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // subclasses override this method
    }

    @Override
    public void bindObject(T homeFeedItem) {
        this.currentItem = homeFeedItem;
        title.setText(homeFeedItem.getTitleRes());
        icon.setImageResource(homeFeedItem.getIconRes());
        // The button is hidden on every bind; subclasses that need it re-enable it after calling
        // super.
        actionButton.setVisibility(GONE);
    }

}
