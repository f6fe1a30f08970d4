package com.sydato.ui.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's RecyclerView. It starts with a vertical {@link LinearLayoutManager}, so a list shows
 * as soon as it has an adapter, and it draws dividers between rows: a one pixel line in a colour,
 * optionally inset from the start and end, or any drawable at its intrinsic height. By default
 * there is no divider below the last row; {@link #setLastDivider} adds one.
 */
public class GuidebookRecyclerView extends RecyclerView {

    private final DividerDecoration dividerDecoration = new DividerDecoration();

    public GuidebookRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
        addItemDecoration(dividerDecoration);
    }

    /**
     * A one pixel divider in color between rows, across the full width.
     */
    public void setDivider(@ColorInt int color) {
        setDivider(color, 0, 0);
    }

    /**
     * A one pixel divider in color between rows, inset by insetStart and insetEnd pixels.
     */
    public void setDivider(@ColorInt int color, int insetStart, int insetEnd) {
        dividerDecoration.divider = new Line(color, insetStart, insetEnd);
        invalidateItemDecorations();
    }

    /**
     * The drawable as divider between rows, at its intrinsic height (at least one pixel) and
     * across the full width. Null removes the dividers.
     */
    public void setDivider(@Nullable Drawable divider) {
        dividerDecoration.divider = divider == null ? null : new Line(divider, 0, 0);
        invalidateItemDecorations();
    }

    /**
     * A one pixel line in color below the last row, across the full width.
     */
    public void setLastDivider(@ColorInt int color) {
        setLastDivider(color, 0, 0);
    }

    /**
     * A one pixel line in color below the last row, inset by insetStart and insetEnd pixels.
     */
    public void setLastDivider(@ColorInt int color, int insetStart, int insetEnd) {
        dividerDecoration.lastDivider = new Line(color, insetStart, insetEnd);
        invalidateItemDecorations();
    }

    private static final class Line {
        final Drawable drawable;
        final int insetStart;
        final int insetEnd;
        final int height;

        Line(@ColorInt int color, int insetStart, int insetEnd) {
            this(new ColorDrawable(color), insetStart, insetEnd);
        }

        Line(Drawable drawable, int insetStart, int insetEnd) {
            this.drawable = drawable;
            this.insetStart = insetStart;
            this.insetEnd = insetEnd;
            this.height = Math.max(1, drawable.getIntrinsicHeight());
        }
    }

    /**
     * Reserves room below each row for its line and draws the lines in that room, following the
     * rows' translation while they animate.
     */
    private final class DividerDecoration extends ItemDecoration {
        Line divider;
        Line lastDivider;

        @Nullable
        private Line lineBelow(View child, RecyclerView parent) {
            int position = parent.getChildAdapterPosition(child);
            Adapter<?> adapter = parent.getAdapter();
            if (position == NO_POSITION || adapter == null) {
                return null;
            }
            return position == adapter.getItemCount() - 1 ? lastDivider : divider;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            Line line = lineBelow(view, parent);
            outRect.set(0, 0, 0, line != null ? line.height : 0);
        }

        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull State state) {
            boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                Line line = lineBelow(child, parent);
                if (line == null) {
                    continue;
                }
                int top = child.getBottom() + Math.round(child.getTranslationY());
                int start = rtl ? left + line.insetEnd : left + line.insetStart;
                int end = rtl ? right - line.insetStart : right - line.insetEnd;
                line.drawable.setAlpha(Math.round(child.getAlpha() * 255));
                line.drawable.setBounds(start, top, end, top + line.height);
                line.drawable.draw(canvas);
            }
        }
    }
}
