/*
 * List row for a point of interest with the same checkmark rules as the grid cell, built on
 * RelativeLayoutWithCheckedState. The icon is tinted with the row icon colour when inflation
 * finishes, and setCheckmark needs that lookup to have happened.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;

public class PoiListItemView extends RelativeLayoutWithCheckedState implements AppThemeThemeable {

    private ImageView checkmark;

    private @ColorInt int rowIconPrimary;
    private @ColorInt int cardBgd;
    private @ColorInt int cardKeyline;
    private @Px int keylineWidth;

    public PoiListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowIconPrimary = ContextCompat.getColor(context, R.color.row_icon_primary);
        keylineWidth = getResources().getDimensionPixelSize(R.dimen.base_keyline_width);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // The parent applies the theme first; this row then records its own icon colour.
        super.applyTheme(appTheme);
        rowIconPrimary = appTheme.get(ThemeColor.ROW_ICON_PRIMARY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkmark = (ImageView) findViewById(R.id.myAlertImage);
        checkmark.setColorFilter(rowIconPrimary);
    }

    /**
     * Hides the icon for items that cannot become to-dos; otherwise shows the selected checkmark
     * or the add icon depending on isChecked.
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
