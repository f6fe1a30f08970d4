/*
 * Renders the "back" row of a guide's folder menu. On each attach it looks up its icon, indicator
 * and text children, gets the back item from GuideFolderPresenter.create(guideId) and binds it. On
 * a theme change it stores the drawer row colors and rebuilds a ripple background from them.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.model.DefaultFolderItem;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.ImageSource;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public class MenuBackView extends ChameleonGBLinearLayout {
    private TextView textView;
    private ImageView leftIndicatorView;
    private ImageView iconView;
    private int drawerRowBgd;
    private int drawerRowBgdPressed;

    public MenuBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requires the child view fields set in onAttachedToWindow. A left indicator resource of 0
     * hides the indicator, an empty text hides the label, and a null icon leaves iconView as it
     * was.
     */
    private void bind(DefaultFolderItem<ImageView, Long> item) {
        if (item.getLeftIndicatorResource() == 0) {
            leftIndicatorView.setVisibility(GONE);
        } else {
            leftIndicatorView.setVisibility(VISIBLE);
            leftIndicatorView.setImageResource(item.getLeftIndicatorResource());
        }

        ImageSource<ImageView> iconResource = item.getIconResource();
        if (iconResource != null) {
            iconResource.set(iconView);
        }

        if (TextUtils.isEmpty(item.getText())) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(item.getText());
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        // These colors are stored before themeBackground runs, because it reads the fields rather
        // than the theme.
        drawerRowBgd = theme.get(ThemeColor.DRAWER_ROW_BGD);
        drawerRowBgdPressed = theme.get(ThemeColor.DRAWER_ROW_BGD_PRESSED);
        themeBackground();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        long guideId = ((ContainerActivity) FragmentComponentManager.findActivity(getContext())).guideId;

        // Children are looked up again on every attach, so the fields are null until the first
        // attach. themeBackground does not use them.
        iconView = (ImageView) findViewById(R.id.icon);
        leftIndicatorView = (ImageView) findViewById(R.id.left_indicator);
        textView = (TextView) findViewById(R.id.text);

        GuideFolderPresenter presenter = GuideFolderPresenter.create(guideId);
        bind(presenter.getBackItem());
    }

    public void themeBackground() {
        int[][] states = new int[][] {
            new int[] { android.R.attr.state_pressed },
            new int[] { },
        };

        // The pressed slot is overwritten just below, so DRAWER_ROW_BGD_PRESSED ends up unused and
        // only drawerRowBgd reaches the drawable.
        int[] colors = new int[] { drawerRowBgdPressed, drawerRowBgd };

        // The pressed (ripple) color is chosen by the brightness of the row background.
        if (ColorUtil.isBright(colors[1])) {
            colors[0] = ContextCompat.getColor(getContext(), R.color.default_ripple_light);
        } else {
            colors[0] = ContextCompat.getColor(getContext(), R.color.default_ripple);
        }

        ColorStateList rippleColor = new ColorStateList(states, colors);
        // With no mask layer, the ripple is clipped to the ColorDrawable content, so it fills the
        // row's bounds.
        RippleDrawable drawable = new RippleDrawable(
            rippleColor,
            new ColorDrawable(drawerRowBgd),
            null
        );
        setBackground(drawable);
    }
}
