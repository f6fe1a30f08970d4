/*
 * Fills a LinearLayout with card-sized loading placeholders, one more than the home feed guide
 * count, and switches them all between loading and idle together.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.view.LoadingView;
import com.sydato.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideLoadingView extends LinearLayout {

    private List<LoadingView> views = new ArrayList<>();

    public GuideLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        int preferredHomeFeedItems = getResources().getInteger(R.integer.app_home_feed_guide_count);

        // Build Views to populate the container
        for (int i = 0; i < preferredHomeFeedItems + 1; i++) {
            // The loop runs count + 1 times, so a configured count of 5 gives 6 placeholders; each
            // one is kept in views so that setLoading can reach it.
            LoadingView loadingView = createLoadingView(context, attrs);
            views.add(loadingView);
            addView(loadingView);
        }
    }

    private LoadingView createLoadingView(Context context, AttributeSet attrs) {
        LoadingView loadingView = new LoadingView(context, attrs);
        // Each placeholder takes the guide card's width and height, the card margin at its end,
        // and 4dp above and below, so it fills the same space as a real card.
        int cardWidth = getResources().getDimensionPixelSize(R.dimen.app_home_guide_card_width);
        int cardHeight = getResources().getDimensionPixelSize(R.dimen.app_home_guide_card_height);

        LayoutParams layoutParams = new LayoutParams(cardWidth, cardHeight);

        layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.app_home_guide_card_margin));

        layoutParams.topMargin = DimensionUtil.dpToPx(context, 4);
        layoutParams.bottomMargin = layoutParams.topMargin;

        loadingView.setLayoutParams(layoutParams);

        return loadingView;
    }

    public void setLoading(boolean isLoading) {

        for (LoadingView loadingView: views) {
            loadingView.setLoading(isLoading);
        }
    }
}
