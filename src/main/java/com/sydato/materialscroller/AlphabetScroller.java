/*
 * Draws the labels evenly spaced over the padded height and maps a touch's y to the label under
 * it. setRecyclerView and detach set the target list and toggle visibility together. While the
 * view holds a list, each down or move event scrolls to that label's row. The row is found through
 * the adapter's sections, or else as a proportional position.
 */
package com.sydato.materialscroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical A-Z index beside an alphabetical list. Touching or dragging over a letter scrolls
 * the attached {@link RecyclerView} to the first row of that letter: the adapter's section when
 * it is a {@link SectionIndexer} whose sections are letters, otherwise the matching share of the
 * list. It only shows while attached to a list.
 */
public class AlphabetScroller extends View {

    /**
     * onDraw and letterIndexAt both divide the padded height by this length, so the drawn rows and
     * the touch bands line up.
     */
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;

    public AlphabetScroller(Context context) {
        this(context, null);
    }

    public AlphabetScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        letterPaint.setColor(Color.GRAY);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        setVisibility(GONE);
    }

    /** Attaches the index to {@code recyclerView} and shows it. */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        setVisibility(recyclerView != null ? VISIBLE : GONE);
    }

    /** Lets go of the list and hides the index. */
    public void detach() {
        recyclerView = null;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float step = height / (float) LETTERS.length;
        float x = getWidth() / 2f;
        // ascent is negative and descent positive, so half their sum is the offset from the
        // baseline to the glyph's middle. Subtracting it centres each letter on its row, e.g. with
        // a 540 px height each row is 20 px and row 0 centres at paddingTop + 10.
        float baselineShift = (letterPaint.descent() + letterPaint.ascent()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            float y = getPaddingTop() + step * i + step / 2f - baselineShift;
            canvas.drawText(LETTERS[i], x, y, letterPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops the parent from taking over the drag, so sliding along the index keeps
                // picking letters until ACTION_UP or ACTION_CANCEL releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollToLetter(letterIndexAt(event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int letterIndexAt(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return 0;
        }
        // A touch above or below the padded area is clamped to the first or last label, e.g. y =
        // paddingTop + 275 of 540 gives (int)(275/540*27) = 13, "M".
        int index = (int) ((y - getPaddingTop()) / height * LETTERS.length);
        return Math.max(0, Math.min(LETTERS.length - 1, index));
    }

    private void scrollToLetter(int letterIndex) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int position = -1;
        if (adapter instanceof SectionIndexer) {
            position = sectionPosition((SectionIndexer) adapter, LETTERS[letterIndex]);
        }
        if (position < 0) {
            // '#' maps to row 0 and 'Z' to the last row, e.g. with 101 items, "M" (13 of 26) gives
            // round(0.5*100) = 50.
            position = Math.round(letterIndex / (float) (LETTERS.length - 1) * (adapter.getItemCount() - 1));
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // scrollToPositionWithOffset(position, 0) puts the row at the top, while scrollToPosition
        // only brings it into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /** The first row of the section named by {@code letter}, or of the nearest later one; -1 if none. */
    private static int sectionPosition(SectionIndexer indexer, String letter) {
        Object[] sections = indexer.getSections();
        if (sections == null) {
            return -1;
        }
        for (int i = 0; i < sections.length; i++) {
            String name = String.valueOf(sections[i]);
            // Only each section's first character is compared, ignoring case, so with sections "A"
            // and "C" the letter "B" lands on "C".
            if (!name.isEmpty() && name.substring(0, 1).compareToIgnoreCase(letter) >= 0) {
                return indexer.getPositionForSection(i);
            }
        }
        return -1;
    }
}
