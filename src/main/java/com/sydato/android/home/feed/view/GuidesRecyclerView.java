/*
 * A RecyclerView that holds a row adapter and a card adapter and shows one of them. setUsingRows
 * switches the adapter, padding, orientation and divider together. Both adapters share a diff
 * delegate that matches guides by id and treats a guide as changed when it differs or moves into
 * or out of the downloading type. setItems feeds only the active adapter, and a start snap helper
 * aligns items at the list's start.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SnapHelper;

import com.sydato.android.R;
import com.sydato.android.home.feed.util.StartSnapHelper;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideDownloading;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class GuidesRecyclerView extends GuidebookRecyclerView implements AppThemeThemeable {

    private boolean usingRows = false;

    private GuideCardAdapter<GuideRowView> rowAdapter = new GuideCardAdapter<>(R.layout.home_feed_guide_item_row);
    private GuideCardAdapter<GuideCardView> cardAdapter = new GuideCardAdapter<>(R.layout.home_guide_item_card);
    private ItemAnimator animator = createRowAnimator();
    private SnapHelper snapHelper;

    private Drawable divider;

    private SharedPreferences sharedPreferences;

    /**
     * Without the class check, a guide that becomes a HomeGuideDownloading but still compares
     * equal would not be rebound, and its downloading state would not show.
     */
    private BindableAdapter.DiffDelegate<HomeGuide> diffDelegate = new BindableAdapter.DiffDelegate<HomeGuide>() {
        @Override
        public boolean areItemsTheSame(HomeGuide oldItem, HomeGuide newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(HomeGuide oldItem, HomeGuide newItem) {
            return oldItem.equals(newItem) && guideClassesMatch(oldItem, newItem);
        }

        private boolean guideClassesMatch(HomeGuide oldItem, HomeGuide newItem) {
            // True when both guides are downloading or neither is. A plain old guide and a
            // downloading new one give false, so the item counts as changed.
            return oldItem instanceof HomeGuideDownloading && newItem instanceof HomeGuideDownloading ||
                    !(oldItem instanceof HomeGuideDownloading) && !(newItem instanceof HomeGuideDownloading);
        }
    };

    public GuidesRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        rowAdapter.setDiffDelegate(diffDelegate);
        cardAdapter.setDiffDelegate(diffDelegate);
        snapHelper = new StartSnapHelper();
        snapHelper.attachToRecyclerView(this);
        setNestedScrollingEnabled(false);

        divider = ContextCompat.getDrawable(getContext(), R.drawable.row_keyline);
        // Mutating gives this view its own drawable state, so the color filter does not tint other
        // users of the same drawable resource.
        divider = divider.mutate();
        divider.setColorFilter(ContextCompat.getColor(context, R.color.card_keyline), PorterDuff.Mode.SRC_IN);
    }

    private void changeLayoutManager(boolean usingRows) {
        // This assumes the view already has a LinearLayoutManager; a null or different manager
        // would make the cast fail.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        layoutManager.setOrientation(usingRows ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
    }

    private ItemAnimator createRowAnimator() {
        // Adds and moves fade over 300 ms and removals over 500 ms. A change duration of 0 makes
        // rebinds swap content with no cross-fade.
        ItemAnimator animator = new FadeInAnimator();
        animator.setAddDuration(300L);
        animator.setChangeDuration(0L);
        animator.setMoveDuration(300L);
        animator.setRemoveDuration(500L);

        return animator;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Only rows mode shows a divider, so in cards mode the theme leaves it alone.
        if (usingRows) {
            divider = divider.mutate();
            divider.setColorFilter(theme.get(ThemeColor.CARD_KEYLINE), PorterDuff.Mode.SRC_IN);
            setDivider(divider);
        }
    }

    public int getMaxRowLength() {
        // The inclusive row limit that GuidesCard checks before choosing rows over cards.
        return getResources().getInteger(R.integer.app_home_max_guide_rows);
    }

    public void setItems(List<HomeGuide> newItems) {
        // Only the active adapter gets the new list; the other one keeps whatever it last held.
        if (usingRows) {
            rowAdapter.setItems(newItems);
        } else {
            cardAdapter.setItems(newItems);
        }
    }

    public void setMethodType(String guideCardType) {
        rowAdapter.setMethodType(guideCardType);
        cardAdapter.setMethodType(guideCardType);
    }

    public void setUsingRows(boolean usingRows) {
        this.usingRows = usingRows;
        // The adapter is chosen first, then padding, orientation and divider follow the same flag,
        // so all four stay consistent.
        if (usingRows) {
            setAdapter(rowAdapter);
        } else {
            setAdapter(cardAdapter);
        }

        updatePadding(usingRows);
        changeLayoutManager(usingRows);
        setDivider(usingRows ? divider : null);
    }

    private void updatePadding(boolean usingRows) {
        int verticalPadding = 0;
        // Cards get horizontal padding, and with clipping off the first and last cards start inset
        // but still scroll through the padded area.
        int horizontalPadding = usingRows ? 0 : getResources().getDimensionPixelSize(R.dimen.base_h_padding_medium);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setClipToPadding(false);
    }
}
