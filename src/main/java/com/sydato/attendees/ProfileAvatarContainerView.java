/*
 * Animates a collapsing app-bar header: as it scrolls up, the name slides toward the toolbar while
 * the avatar shrinks, fades and moves up, all scaled by the fraction collapsed. onFinishInflate
 * binds the child views and waits for the first global layout. That layout measures
 * collapsibleHeight once and only then registers onOffsetChanged. Each offset change recomputes
 * every transform from scratch, and at the fully expanded and fully collapsed offsets it posts a
 * sticky HeaderExpandedEvent or HeaderCollapsedEvent on the default EventBus.
 */
package com.sydato.attendees;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.ui.component.CircularUserImageView;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.DimensionUtil;
import com.sydato.util.eventbus.Event;

import org.greenrobot.eventbus.EventBus;

public class ProfileAvatarContainerView extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener,
                                                                        ViewTreeObserver.OnGlobalLayoutListener {
    public static final float TOOLBAR_HEIGHT_DP_COLLAPSED = 56f;

    private static final float ZERO_ALPHA_POINT = 0.3f;
    private static final float SLOPE = 1.4285715f; // this is 1 divided by (1 - ZERO_ALPHA_POINT)
    public static final int DEFAULT_PROFILE_NAME_MARGIN_RIGHT_DP = 16;

    private TextView name;
    private CircularUserImageView avatar;
    private Toolbar toolbar;
    private Display display;
    private float toolbarHeightCollapsed;
    private float collapsibleHeight;
    private int nameMarginRight;

    /**
     * Both sticky events are removed before one is posted, so at most one of the expanded or
     * collapsed states stays sticky for later subscribers.
     */
    private void clearStickyEvents() {
        EventBus.getDefault().removeStickyEvent(HeaderCollapsedEvent.class);
        EventBus.getDefault().removeStickyEvent(HeaderExpandedEvent.class);
    }

    public ProfileAvatarContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The right margin of the name comes from a styled attribute and defaults to 16dp. The
        // TypedArray is recycled in finally even if reading fails.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileAvatarContainerView);
        try {
            nameMarginRight = a.getDimensionPixelSize(R.styleable.ProfileAvatarContainerView_action_bar_text_right_margin,
                DimensionUtil.dpToPx(context, DEFAULT_PROFILE_NAME_MARGIN_RIGHT_DP));
        } finally {
            a.recycle();
        }
    }

    /**
     * Offsets grow more negative while collapsing. An offset equal to this value, minus the height
     * above the toolbar_height dimension, means fully collapsed.
     */
    private int getMaxOffset() {
        return -(getHeight() - getResources().getDimensionPixelSize(R.dimen.toolbar_height));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        name = (TextView) findViewById(R.id.name);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        avatar = (CircularUserImageView) findViewById(R.id.avatar);

        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Runs once after the first layout, when getHeight is real. The offset listener is registered
     * only here, so onOffsetChanged never runs before collapsibleHeight is set; the listener then
     * removes itself.
     */
    @Override
    public void onGlobalLayout() {
        toolbarHeightCollapsed = DimensionUtil.dpToPx(getContext(), TOOLBAR_HEIGHT_DP_COLLAPSED);
        collapsibleHeight = getHeight() - toolbarHeightCollapsed;

        addOnOffsetChangedListener(this);

        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // This reduces to -verticalOffset / collapsibleHeight. With collapsibleHeight 400 and
        // offset -100 it is 0.25 collapsed and 0.75 expanded; offset 0 gives 0 collapsed.
        float percentageCollapsed = 1 - (((float) verticalOffset + collapsibleHeight) / collapsibleHeight);
        float percentageExpanded = 1 - percentageCollapsed;

        // The toolbar height is reset and a sticky event is posted only at the two ends; offsets
        // in between post nothing.
        if (verticalOffset == 0) {
            ActionBarUtil.setToolbarHeight(toolbar, (int) toolbarHeightCollapsed);
            clearStickyEvents();
            new HeaderExpandedEvent().postSticky();
        } else if (verticalOffset == getMaxOffset()) {
            ActionBarUtil.setToolbarHeight(toolbar, (int) toolbarHeightCollapsed);
            clearStickyEvents();
          new HeaderCollapsedEvent().postSticky();
        }

        float density = getContext().getResources().getDisplayMetrics().density;

        // Translate the name...
        final float translationX = (name.getLeft() - toolbarHeightCollapsed) * -1;

        // name.getTop() + 24 * density is the spot in y we want to dock the right side of the title at
        final float translationY = (name.getTop() + 24 * density
                // give us the offset from the top of the toolbar to the top of the centered name
                - ((toolbarHeightCollapsed-name.getHeight()) / 2)
                - avatar.getHeight()) * -1;

        // The full name translations are scaled by the fraction collapsed, so they are zero when
        // expanded and complete when collapsed.
        name.setTranslationX(translationX * percentageCollapsed);
        name.setTranslationY(translationY * percentageCollapsed);
        // At 0 collapsed the name may use the whole display width; when fully collapsed it loses
        // the toolbar height plus the right margin.
        final float nameWidth = display.getWidth() - (toolbarHeightCollapsed + nameMarginRight) * percentageCollapsed;

        // fix for wrapping text in toolbar on transitions
        int breakIndex = name.getPaint().breakText(name.getText(), 0, name.getText().length(), true, nameWidth, null);
        // breakText returns how many characters fit in nameWidth. When the text is longer, the
        // width is set in a posted runnable, so it applies after the current pass.
        if (name.getText().length() > breakIndex) {
            name.post(new Runnable() {
                @Override
                public void run() {
                    name.setWidth((int) nameWidth);
                }
            });
        }

        // Scale the avatar...
        avatar.setScaleX(percentageExpanded);
        avatar.setScaleY(percentageExpanded);

        // Change the alpha of the avatar based on the vertical offset and a slope
        float alpha = 1 + ((percentageExpanded - 1) * SLOPE);
        // With SLOPE about 1.43, 1 expanded gives alpha 1 and 0.65 gives 0.5. At 0.3 expanded,
        // alpha reaches 0, and lower values are clamped to 0, so the avatar is invisible once 70%
        // collapsed.
        avatar.setAlpha(alpha >= 0f ? alpha : 0f);

        // Translate the avatar into place...
        final float translationAvY =
                ((avatar.getTop() + 20 * density
                        // give us the offset from the top of the toolbar to the top of the centered avatar
                        - ((toolbarHeightCollapsed-avatar.getHeight()) / 2)
                        - avatar.getHeight()
                ) * -1 ) * percentageCollapsed;

        // Only translate avatar on the y axis to make it docked over the collapsing toolbar
        avatar.setTranslationY(translationAvY);
    }

    /**
     * The new margin is used from the next offset change on; nothing is redrawn here.
     */
    public void setNameMarginRight(int nameMarginRight) {
        this.nameMarginRight = nameMarginRight;
    }

    /**
     * Marker events with no fields, posted sticky so a subscriber that registers later still gets
     * the last header state.
     */
    public static class HeaderExpandedEvent extends Event {}
    public static class HeaderCollapsedEvent extends Event {}
}
