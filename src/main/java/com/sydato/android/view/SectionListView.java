/*
 * Maps list positions to section objects in a TreeMap and, from the list's own scroll listener,
 * reports the section that holds the first visible row whenever it changes. currentSection
 * remembers the last reported start position, with Integer.MIN_VALUE meaning nothing reported, so
 * tagging a section or setting a listener forces a fresh report.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Map;
import java.util.TreeMap;

/** List with tagged section rows; reports the section of the top visible row while scrolling. */
public class SectionListView extends ListView {

    public interface SectionListener {
        void onSectionChanged(int position, Object section);
    }

    private final TreeMap<Integer, Object> sections = new TreeMap<>();
    private SectionListener sectionListener;
    private int currentSection = Integer.MIN_VALUE;

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateSection(firstVisibleItem);
            }
        });
    }

    public void setSectionListener(SectionListener sectionListener) {
        this.sectionListener = sectionListener;
        currentSection = Integer.MIN_VALUE;
        updateSection(getFirstVisiblePosition());
    }

    public void tagSection(int position, Object section) {
        sections.put(position, section);
        currentSection = Integer.MIN_VALUE;
        updateSection(getFirstVisiblePosition());
    }

    /**
     * Resets currentSection but reports nothing; with no tags added, the next scroll reports
     * position -1.
     */
    public void clearTags() {
        sections.clear();
        currentSection = Integer.MIN_VALUE;
    }

    private void updateSection(int firstVisible) {
        // floorEntry picks the nearest tag at or before the row: with tags at 0 and 5, row 7
        // reports section 5 and row 3 section 0; rows before the first tag report position -1 and
        // a null section.
        Map.Entry<Integer, Object> entry = sections.floorEntry(firstVisible);
        int position = entry == null ? -1 : entry.getKey();
        if (position != currentSection && sectionListener != null) {
            currentSection = position;
            sectionListener.onSectionChanged(position, entry == null ? null : entry.getValue());
        }
    }
}
