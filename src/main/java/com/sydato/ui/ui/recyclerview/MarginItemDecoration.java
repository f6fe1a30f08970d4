package com.sydato.ui.ui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces a list's items: margin pixels between neighbouring items and edgeMargin pixels before
 * the first and after the last, along the list's orientation. E.g. a horizontal row of track pills
 * with 8 px between pills and 16 px at both ends.
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private final int margin;
    private final int edgeMargin;
    private final Orientation orientation;

    public MarginItemDecoration(int margin, int edgeMargin, Orientation orientation) {
        this.margin = margin;
        this.edgeMargin = edgeMargin;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty();
            return;
        }
        int count = state.getItemCount();
        int before = position == 0 ? edgeMargin : 0;
        int after = position == count - 1 ? edgeMargin : margin;
        if (orientation == Orientation.HORIZONTAL) {
            boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            outRect.set(rtl ? after : before, 0, rtl ? before : after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
