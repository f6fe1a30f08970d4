/*
 * A vertical list of plain text rows, one per stop name, rebuilt from scratch each time the names
 * are set.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;

import java.util.List;

/** The tour overview's list of stop names, numbered from 1 in tour order. */
public class TourOverviewStopsView extends LinearLayout {

    public TourOverviewStopsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setStops(List<String> stopNames) {
        // Clearing first means a second call replaces the rows rather than adding to them; an
        // empty list leaves the view empty.
        removeAllViews();
        for (int i = 0; i < stopNames.size(); i++) {
            TextView row = new TextView(getContext());
            // Positions are shown from 1, so the first name becomes row 1.
            row.setText(getContext().getString(R.string.TOUR_STOP_ROW, i + 1, stopNames.get(i)));
            row.setPadding(0, getResources().getDimensionPixelSize(R.dimen.tour_stop_row_padding), 0,
                    getResources().getDimensionPixelSize(R.dimen.tour_stop_row_padding));
            addView(row);
        }
    }
}
