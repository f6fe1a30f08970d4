/*
 * A home feed card that shows a guide list either as vertical rows inside an elevated card or as a
 * horizontal strip of cards with gradient masks at both edges. bindObject loads the guide set for
 * the current space, binds the header, passes the card type to both lists and hands the guides to
 * setItems. setItems swaps in downloading entries from that guide set, chooses rows when the count
 * fits the row limit, and cross-fades the two containers when the mode changes. While attached,
 * guide set events rebind the last item, which is kept in currentItem together with items,
 * guideSet and usingRows.
 */
package com.sydato.android.home.feed.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.GuidesItem;
import com.sydato.android.home.feed.view.header.GuidesCardHeaderView;
import com.sydato.common.chameleon.core.StyleUtil;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.themeable.ChameleonGBCardView;
import com.sydato.ui.ui.animation.EmptyAnimatorListener;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The type parameter lets subclasses bind any GuidesItem subtype through the same row-or-card
 * logic.
 */
public class GuidesCard<T extends GuidesItem> extends HomeCard<T> {

    private FrameLayout recyclerViewCardsContainer;
    private CardView recyclerViewRowsContainer;
    private GuidesRecyclerView rowsRecyclerView;
    private GuidesRecyclerView cardsRecyclerView;
    private View foregroundMaskStart;
    private View foregroundMaskEnd;
    private GuidesCardHeaderView headerView;

    private List<HomeGuide> items;
    private GuideSet guideSet;
    private T currentItem;

    /**
     * False at construction, matching the initial layout where the cards container is visible and
     * the rows container is GONE.
     */
    private boolean usingRows;

    private int coverWidth;
    private int iconWidth;

    public GuidesCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Two separate lists are built, one fixed in rows mode and one in cards mode, so switching
        // modes only changes which container is visible.
        recyclerViewCardsContainer = createRecyclerViewCardsContainer(context, attrs);
        recyclerViewRowsContainer = createRecyclerViewRowsContainer(context, attrs);
        rowsRecyclerView = createRecyclerView(context, attrs, true);
        cardsRecyclerView = createRecyclerView(context, attrs, false);
        foregroundMaskStart = createForegroundMask(context, attrs, true);
        foregroundMaskEnd = createForegroundMask(context, attrs, false);
        headerView = createHeaderView(context, attrs);

        recyclerViewRowsContainer.addView(rowsRecyclerView);
        recyclerViewCardsContainer.addView(cardsRecyclerView);
        recyclerViewCardsContainer.addView(foregroundMaskStart);
        recyclerViewCardsContainer.addView(foregroundMaskEnd);

        // Starts hidden to agree with usingRows being false; setItems fades it in if the first
        // bind has few enough guides.
        recyclerViewRowsContainer.setVisibility(GONE);

        // Children are added in display order: header, card strip, then the rows container.
        addView(headerView);
        addView(recyclerViewCardsContainer);
        addView(recyclerViewRowsContainer);

        coverWidth = getResources().getDimensionPixelSize(R.dimen.app_home_guide_card_cover_width);
        iconWidth = getResources().getDimensionPixelSize(R.dimen.app_home_guide_card_icon_width);
    }

    private View createForegroundMask(Context context, AttributeSet attrs, boolean start) {
        View view = new View(context, attrs);

        // The app background is shifted by 0.03 through ColorUtil, and the same color at alpha 0
        // is the transparent end, so the strip's edges fade into the background.
        float darkenAmount = 0.03f;
        int backgroundColor = ContextCompat.getColor(context, R.color.app_bgd);
        backgroundColor = ColorUtil.lightenOrDarkenColorByAmount(backgroundColor, darkenAmount, true);
        int transparentColor = ColorUtil.applyAlpha(backgroundColor, 0);
        // The start mask runs from opaque on the left to clear, and the end mask runs the other
        // way, since both use a left-to-right gradient.
        int[] colors = start ? new int[] { backgroundColor, transparentColor } : new int[] { transparentColor, backgroundColor };
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        ViewCompat.setBackground(view, gradientDrawable);

        FrameLayout.LayoutParams params;

        // When the resource flag is off, the masks are sized 0 by 0 so they stay in the hierarchy
        // but draw nothing.
        if (getResources().getBoolean(R.bool.app_home_show_guides_card_gradients)) {
            params = new FrameLayout.LayoutParams(DimensionUtil.dpToPx(context, 12.0f), ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new FrameLayout.LayoutParams(0, 0);
        }

        params.gravity = start ? Gravity.LEFT : Gravity.RIGHT;
        view.setLayoutParams(params);

        return view;
    }

    private GuidesCardHeaderView createHeaderView(Context context, AttributeSet attrs) {
        GuidesCardHeaderView headerView = new GuidesCardHeaderView(context, attrs);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    private GuidesRecyclerView createRecyclerView(Context context, AttributeSet attrs, boolean usingRows) {
        GuidesRecyclerView rows = new GuidesRecyclerView(context, attrs);
        rows.setUsingRows(usingRows);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Only the horizontal card strip gets a bottom margin; in rows mode the enclosing card
        // view supplies the spacing.
        params.bottomMargin = usingRows ? 0 : getResources().getDimensionPixelSize(R.dimen.base_v_padding_super_tight);

        rows.setLayoutParams(params);

        return rows;
    }

    private FrameLayout createRecyclerViewCardsContainer(Context context, AttributeSet attrs) {
        FrameLayout container = new FrameLayout(context, attrs);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);

        return container;
    }

    private CardView createRecyclerViewRowsContainer(Context context, AttributeSet attrs) {
        ChameleonGBCardView rowsContainer = new ChameleonGBCardView(context, attrs);
        StyleUtil.setStyle(rowsContainer, R.style.Card);
        rowsContainer.setCardElevation(getResources().getDimension(R.dimen.card_elevation));
        rowsContainer.setRadius(getResources().getDimensionPixelSize(R.dimen.home_corner_radius));
        rowsContainer.setUseCompatPadding(false);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.topMargin = getResources().getDimensionPixelSize(R.dimen.base_v_padding_super_tight);
        containerParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.base_v_padding_extra_tight);
        containerParams.leftMargin = containerParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.base_h_padding);
        rowsContainer.setLayoutParams(containerParams);

        return rowsContainer;
    }

    private void animate(final View view, final boolean in, int startDelay) {
        // The start alpha is set and the view made visible before animating, so a fade-in is seen
        // even when the view was GONE.
        view.setAlpha(in ? 0.0f : 1.0f);
        view.setVisibility(VISIBLE);

        BaseInterpolator interpolator = in ? new DecelerateInterpolator() : new AccelerateInterpolator();

        // Fades run for 300 ms, decelerating in and accelerating out.
        view.animate().alpha(in ? 1.0f : 0.0f).setInterpolator(interpolator).setStartDelay(startDelay).setDuration(300L).setListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener forces the final alpha and visibility, so a faded-out container
                // ends GONE and takes no layout space.
                view.setAlpha(in ? 1.0f : 0.0f);
                view.setVisibility(in ? VISIBLE : GONE);
            }
        }).start();
    }

    private void animateIn(View view) {
        // The 300 ms delay equals the fade duration, so the incoming container appears only after
        // the outgoing one, which starts at once, has fully faded.
        animate(view, true, 300);
    }

    private void animateOut(View view) {
        animate(view, false, 0);
    }

    private boolean shouldUseRows(int numGuides) {
        // The limit is inclusive: if the resource limit were 5, five guides would show as rows and
        // six as cards.
        return numGuides <= rowsRecyclerView.getMaxRowLength();
    }

    /**
     * Returns a new list of the same length and order; empty input gives an empty list. guideSet
     * must already be set, which bindObject does before calling setItems.
     */
    private List<HomeGuide> replaceDownloadingGuides(List<HomeGuide> newItems) {
        List<HomeGuide> guidesWithDownloading = new ArrayList<>();
        HomeGuide guide;

        for (int i = 0; i < newItems.size(); i++) {
            guide = newItems.get(i);
            // A guide is replaced only when the guide set has its id and the entry stored under
            // its product identifier is a GuideDownloading. In that case the entry is converted to
            // a HomeGuide, so the list shows its downloading state.
            if (guideSet.contains(guide.getId()) && guideSet.get(guide.getProductIdentifier()) instanceof GuideDownloading) {
                guidesWithDownloading.add(HomeGuideFactory.utilGuideToHomeGuide(guideSet.get(guide.getProductIdentifier())));
            } else {
                guidesWithDownloading.add(guide);
            }
        }

        return guidesWithDownloading;
    }

    private void setItems(List<HomeGuide> newItems, boolean scrollToTop) {
        items = replaceDownloadingGuides(newItems);
        // An empty list hides the whole card but still goes through the branches below.
        setIsShowing(items.size() > 0);

        // Three cases follow: the mode is unchanged and the items go to the active list, or the
        // mode switches to rows, or it switches to cards. For example, with usingRows false, 2
        // guides and a limit of 5, shouldUseRows is true, so the second branch turns rows on and
        // cross-fades.
        if (usingRows == shouldUseRows(items.size())) {
            if (usingRows) {
                rowsRecyclerView.setItems(items);
            } else {
                cardsRecyclerView.setItems(items);
                // In unchanged cards mode, the strip returns to its start only when a different
                // item was bound, so event rebinds keep the user's scroll position.
                if (scrollToTop) {
                    cardsRecyclerView.getLayoutManager().scrollToPosition(0);
                }
            }
        } else if (shouldUseRows(items.size())) {
            usingRows = true;
            rowsRecyclerView.setItems(items);
            animateIn(recyclerViewRowsContainer);
            animateOut(recyclerViewCardsContainer);
        } else {
            usingRows = false;
            cardsRecyclerView.setItems(items);
            // A strip that becomes visible again always starts at its first card.
            cardsRecyclerView.getLayoutManager().scrollToPosition(0);
            animateIn(recyclerViewCardsContainer);
            animateOut(recyclerViewRowsContainer);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both subscriptions are sticky, so on registration EventBus delivers the latest stored
        // GuideSetUpdated events right away, and the card catches up on changes made while it was
        // detached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering comes before super so no events reach the view once it leaves the window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSetUpdated guideUpdate) {
        // Rebinding the same item refreshes the downloading replacements without resetting the
        // scroll position, because refreshed becomes false.
        bindObject(currentItem);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSetUpdated.Removed guideUpdate) {
        bindObject(currentItem);
    }

    @Override
    public void bindObject(T item) {
        // The guide set is fetched on every bind, so a change of current space is seen on the next
        // bind.
        guideSet = GuideSet.forSpace(SpacesManager.get().getCurrentSpace().getUid());
        // Compared with equals before currentItem is overwritten; the result decides whether the
        // card strip scrolls to its start.
        boolean refreshed = !item.equals(currentItem);
        currentItem = item;

        headerView.bindObject(item);

        items = item.getGuides();

        rowsRecyclerView.setMethodType(item.getCardType());
        cardsRecyclerView.setMethodType(item.getCardType());
        setItems(items, refreshed);
    }
}
