package com.sydato.android.home.feed.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal strip of cards so that a card lines up with the start edge (after the list's
 * start padding) instead of the centre. At the end of the list nothing snaps, so the last card can
 * rest at the end edge.
 */
public class StartSnapHelper extends LinearSnapHelper {

    @Nullable
    private OrientationHelper horizontalHelper;

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
        if (firstVisible == RecyclerView.NO_POSITION) {
            return null;
        }
        // At the end of the list the last card is shown whole; snapping back would hide it.
        if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            return null;
        }
        View firstView = layoutManager.findViewByPosition(firstVisible);
        if (firstView == null) {
            return null;
        }
        OrientationHelper helper = getHorizontalHelper(layoutManager);
        int visibleWidth = helper.getDecoratedEnd(firstView);
        int width = helper.getDecoratedMeasurement(firstView);
        // More than half of the first card showing snaps to it, less snaps to the next one.
        if (visibleWidth >= width / 2 && visibleWidth > 0) {
            return firstView;
        }
        return layoutManager.findViewByPosition(firstVisible + 1);
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
