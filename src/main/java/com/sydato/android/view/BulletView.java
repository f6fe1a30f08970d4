package com.sydato.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.common.chameleon.ChameleonStyleGraph;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.common.chameleon.core.StyleUtil;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ShapeBuilder;

/**
 * A view that draws a bullet with a given color. Color can be customized
 * by setting a 'bulletColor' attribute.
 */
public class BulletView extends View implements AppThemeThemeable {

    /**
     * One drawable is reused for the view's lifetime; color changes go through its paint.
     */
    private ShapeDrawable shapeDrawable = new ShapeDrawable(ShapeBuilder.oval().build());

    public BulletView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BulletView);
        // When no bulletColor attribute is given, app_bgd_text_sub is used.
        int color = ta.getColor(R.styleable.BulletView_bulletColor, ContextCompat.getColor(context, R.color.app_bgd_text_sub));
        ta.recycle();

        shapeDrawable.getPaint().setColor(color);
        this.setBackground(shapeDrawable);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The theme color replaces the XML color. Styles that descend from Bullet_Row use the row
        // icon color; anything else, including no match, uses app_bgd_text_sub.
        int styleId = ChameleonStyleGraph.INSTANCE.findClosestParent(StyleUtil.getChameleonStyle(this),
                new int[] {
                        R.style.Bullet,
                        R.style.Bullet_Row
                });
        int color;
        if (styleId == R.style.Bullet_Row) {
            color = theme.get(ThemeColor.ROW_ICON_PRIMARY);
        } else {
            color = theme.get(ThemeColor.APP_BGD_TEXT_SUB);
        }
        shapeDrawable.getPaint().setColor(color);
        this.setBackground(shapeDrawable);
    }
}
