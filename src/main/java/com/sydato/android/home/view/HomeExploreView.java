/*
 * Hosts the home explore screen's layout, anchors its notification alert to the header avatar, and
 * scrolls back to the top when the bottom navigation asks.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.sydato.android.R;
import com.sydato.android.databinding.ViewHomeExploreBinding;
import com.sydato.android.feature.alert.AnchorViewInfo;
import com.sydato.android.feature.alert.NotificationAlertView;
import com.sydato.android.view.HomeBottomNavigationView;
import com.sydato.persistence.buildType.Build;
import com.sydato.ui.component.CurrentUserView;
import com.sydato.ui.util.LayoutUtil;
import com.sydato.util.DimensionUtil;

public class HomeExploreView extends HomeCoordinatorLayout implements HomeBottomNavigationView.TabSelectionListener {

    private ViewHomeExploreBinding binding;

    public HomeExploreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the parent attaches the inflated views directly to this coordinator.
        binding = ViewHomeExploreBinding.inflate(LayoutInflater.from(getContext()),
                this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final NotificationAlertView exploreAlertView = (NotificationAlertView) findViewById(R.id.exploreAlertView);

        // The homeHeaderAvatar view is GONE when login is disabled, so the alert is anchored to it
        // only when login is enabled; the lookup waits for layout so that both views have
        // positions.
        if(Build.isLoginEnabled(getContext())) {
            LayoutUtil.afterLayout(exploreAlertView, () -> {
                final CurrentUserView avatarView = (CurrentUserView) findViewById(R.id.homeHeaderAvatar);

                exploreAlertView.setAnchorViewInfo(new AnchorViewInfo(AnchorViewInfo.ALIGNMENT.END,
                        avatarView));

                exploreAlertView.refresh(true);

                // On every later layout change of the avatar, the alert is anchored again by the
                // avatar's new right edge with fixed 16dp, 24dp and 16dp offsets.
                avatarView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    exploreAlertView.setAnchorViewInfo(new AnchorViewInfo(AnchorViewInfo.ALIGNMENT.END,
                            right,
                            DimensionUtil.dpToPx(getContext(), 16),
                            DimensionUtil.dpToPx(getContext(), 24),
                            DimensionUtil.dpToPx(getContext(), 16)));

                    exploreAlertView.refresh(false);
                });
            });
        }
    }

    @Override
    public void smoothScrollToTop() {
        // Expands the app bar with animation and scrolls the list to its first item at the same
        // time.
        binding.exploreAppBar.setExpanded(true, true);
        binding.recyclerView.smoothScrollToPosition(0);
    }
}
