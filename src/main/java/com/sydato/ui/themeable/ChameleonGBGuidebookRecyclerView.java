package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

/**
 * A {@link GuidebookRecyclerView} whose background follows the app theme after its background
 * style ("Background.AppBgd", "Background.Row", ...). Subclasses that colour more should call
 * through to {@link #applyTheme}.
 */
public class ChameleonGBGuidebookRecyclerView extends GuidebookRecyclerView implements AppThemeThemeable {

    public ChameleonGBGuidebookRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ChameleonStyles.rememberXmlStyle(this, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        ChameleonStyles.applyBackground(this, theme);
    }
}
