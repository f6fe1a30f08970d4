/*
 * Grid cell for a point of interest, drawn as a rounded card with a border and a corner icon that
 * either marks the item as chosen or offers to add it. Colours start from app resources and are
 * replaced by applyTheme, which rebuilds the background and retints the icon. The icon is looked
 * up in onFinishInflate, so setCheckmark must not run before inflation finishes.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.component.ShapeDrawableWithBorder;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.ShapeBuilder;

public class PoiGridItemView extends RelativeLayout implements AppThemeThemeable {

    private ImageView checkmark; // Also shows the add icon when the item is not checked
    private @ColorInt int cardIconPrimary;
    private @ColorInt int cardBgd;
    private @ColorInt int cardKeyline;
    private @Px int keylineWidth;
    private ShapeDrawableWithBorder background;
    /**
     * Rounded rectangle reused by every background rebuild; its corner radius comes from a
     * dimension resource.
     */
    private Shape rect = ShapeBuilder.roundRect().radius(getResources().getDimension(R.dimen.base_corner_radius)).build();

    public PoiGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cardIconPrimary = ContextCompat.getColor(context, R.color.card_icon_primary);
        cardBgd = ContextCompat.getColor(context, R.color.card_bgd);
        cardKeyline = ContextCompat.getColor(context, R.color.card_keyline);
        keylineWidth = getResources().getDimensionPixelSize(R.dimen.base_keyline_width);

        refreshBackground();
    }

    /**
     * Creates a new drawable each time instead of changing the old one, filling it with the card
     * colour and stroking it with the keyline colour and width.
     */
    private void refreshBackground() {
        background = new ShapeDrawableWithBorder(rect);
        background.setStrokeColor(cardKeyline);
        background.setStrokeWidth(keylineWidth);
        background.getPaint().setColor(cardBgd);
        setBackground(background);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        cardIconPrimary = appTheme.get(ThemeColor.CARD_ICON_PRIMARY);
        cardBgd = appTheme.get(ThemeColor.CARD_BGD);
        cardKeyline = appTheme.get(ThemeColor.CARD_KEYLINE);
        // applyTheme may run before onFinishInflate has found the icon.
        if (checkmark != null) {
            checkmark.setColorFilter(cardIconPrimary);
        }
        refreshBackground();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkmark = (ImageView) findViewById(R.id.myAlertImage);
        checkmark.setColorFilter(cardIconPrimary);
    }

    /**
     * Items that cannot be added as to-dos hide the icon entirely; otherwise it shows the selected
     * checkmark when checked and the add icon when not.
     */
    public void setCheckmark(PoiItem item, boolean isChecked) {
        if (!item.isCanAddTodo()) {
            checkmark.setVisibility(View.GONE);
            return;
        }

        if (isChecked) {
            checkmark.setVisibility(View.VISIBLE);
            checkmark.setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_grid_checkmark_selected));
        } else {
            checkmark.setVisibility(View.VISIBLE);
            checkmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_encircled_24));
        }
    }
}
