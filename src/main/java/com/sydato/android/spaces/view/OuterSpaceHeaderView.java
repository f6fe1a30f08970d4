/*
 * Shows the current space in a header: its name, its icon, and a settings button, all on the
 * space's navbar background colour with a text colour picked for contrast. The child views are
 * looked up once after inflation, and the first refresh runs only then. After that, each
 * SpaceChangedEvent received on the main thread while the view is attached runs refresh again. The
 * header pads itself by the top system inset so its content sits below the status bar.
 */
package com.sydato.android.spaces.view;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.sydato.android.R;
import com.sydato.android.spaces.SpaceSettingsActivity;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.theme.NotAppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

import org.greenrobot.eventbus.ThreadMode;

public class OuterSpaceHeaderView extends RelativeLayout implements NotAppThemeThemeable {
    private TextView currentSpaceName;
    private TextView currentSpaceText;
    private SpaceIconView currentSpaceIcon;
    private ImageView spaceSettings;

    public OuterSpaceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only the top inset becomes padding, and the consumed insets are returned, so the side
        // and bottom insets are never applied by this view.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
            return insets.consumeSystemWindowInsets();
        });
    }

    /**
     * Reads the fields set in onFinishInflate, so it must not run before inflation finishes. It
     * also assumes getCurrentSpace returns a space.
     */
    private void refresh() {
        final Space currentSpace = SpacesManager.get().getCurrentSpace();
        final int bgdColor = currentSpace.getTheme().get(ThemeColor.NAVBAR_BGD);
        setBackgroundColor(bgdColor);

        // White is the default text colour. A bright background switches to the app's main text
        // colour so the text stays readable.
        int textColor = Color.WHITE;
        if (ColorUtil.isBright(bgdColor)) {
            textColor = ContextCompat.getColor(getContext(), R.color.app_bgd_text_main);
        }

        currentSpaceName.setText(currentSpace.getName());
        currentSpaceIcon.setSpace(currentSpace);

        currentSpaceText.setTextColor(textColor);
        currentSpaceName.setTextColor(textColor);
        spaceSettings.setColorFilter(textColor);
        // For a guidebook space the settings button is hidden; for any other space it is shown.
        spaceSettings.setVisibility(AppThemeUtil.isGuidebookSpace(getContext(), currentSpace) ? GONE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events posted while detached are not received, and reattaching does not call refresh by
        // itself.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode keeps refresh, which touches views, on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        currentSpaceIcon = (SpaceIconView) findViewById(R.id.currentSpaceIcon);
        currentSpaceText = (TextView) findViewById(R.id.currentSpaceText);
        currentSpaceName = (TextView) findViewById(R.id.currentSpaceName);
        spaceSettings = (ImageView) findViewById(R.id.spaceSettings);
        // Icon loads for this view skip Picasso's memory cache, as set up in SpaceIconView.
        currentSpaceIcon.setCache(false);
        // The current space is looked up when the button is clicked, not when the view is
        // inflated.
        spaceSettings.setOnClickListener(v -> SpaceSettingsActivity.start(v.getContext(), SpacesManager.get().getCurrentSpace()));
        // Runs last, because refresh needs every field above to be assigned.
        refresh();
    }
}
