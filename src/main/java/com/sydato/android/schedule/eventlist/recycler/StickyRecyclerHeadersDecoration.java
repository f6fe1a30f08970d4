/*
 * Reserves room above the first row of each header section and paints the adapter's header views
 * into it. The topmost visible row's header is held under the top padding. Header holders come
 * from the adapter's own create and bind calls and are cached per header id. Each header is
 * measured to the list's inner width and laid out at the origin, and onDrawOver places it by
 * translating the canvas.
 */
package com.sydato.android.schedule.eventlist.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * Draws the adapter's section headers above the first row of each section (a negative header id
 * means no header) and keeps the current section's header pinned to the top, pushed up by the next.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    /**
     * One holder per header id, reused across frames so each section's header is created once; it
     * grows with each distinct id until cleared.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> headers = new LongSparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    private boolean hasHeader(int position) {
        // Out-of-range positions count as having no header, so stale or probed positions need no
        // separate check.
        return position >= 0 && position < adapter.getItemCount() && adapter.getHeaderId(position) >= 0;
    }

    private boolean startsSection(int position) {
        // A row starts a section when it is the first row or its id differs from the row before.
        // For example, ids 9, 9, 10 start sections at positions 0 and 2.
        return hasHeader(position)
                && (position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position));
    }

    /** Builds, binds and measures the header of the row at position, reusing one view per id. */
    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            headers.put(id, holder);
        }
        // Rebinding on every call makes the shared view show the row it is about to be drawn for.
        adapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        // Gives a header view without params full width and wrap height.
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // The list may still have zero width when offsets are first asked, so the width is clamped
        // at zero. The height is unspecified, so the header takes its natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    /** Clears the cached header views, e.g. after the adapter's sections changed. */
    public void invalidateHeaders() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only section starts get room. A 48 px header pushes its section's first row down 48 px;
        // every other row gets none.
        int top = position != RecyclerView.NO_POSITION && startsSection(position)
                ? getHeaderView(parent, position).getMeasuredHeight() : 0;
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasHeader(position)) {
                continue;
            }
            // The first child on screen carries the pinned header even when it sits mid-section.
            boolean sticky = i == 0;
            if (!sticky && !startsSection(position)) {
                continue;
            }
            View header = getHeaderView(parent, position);
            int height = header.getMeasuredHeight();
            int top = child.getTop() - height;
            if (sticky) {
                // Keeps the pinned header from scrolling above the top padding.
                top = Math.max(parent.getPaddingTop(), top);
                // The next section's header pushes the pinned one up as it arrives.
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && startsSection(nextPosition)
                            && adapter.getHeaderId(nextPosition) != adapter.getHeaderId(position)) {
                        // The pinned header's bottom may not pass the next header's top. With both
                        // headers 40 px and the next row's top at 100, the next header starts at
                        // 60, so the pinned top is at most 20.
                        top = Math.min(top, next.getTop() - getHeaderView(parent, nextPosition).getMeasuredHeight() - height);
                        break;
                    }
                }
            }
            // save and restore keep this translation from carrying over to the next header drawn.
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
