/*
 * Card that hands one suggestion's attendee to its SuggestedConnectionRowView child, or null when
 * the suggestion is null. The child is looked up on each call, so the layout must contain
 * suggestedConnectionRow.
 */
package com.sydato.attendees.suggestedconnections;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydato.attendees.R;

/**
 * Card in the suggested connections row showing one suggestion.
 */
public class SuggestedConnectionCardView extends FrameLayout {

    public SuggestedConnectionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSuggestedConnection(SuggestedConnection suggestedConnection) {
        SuggestedConnectionRowView row = findViewById(R.id.suggestedConnectionRow);
        row.setItem(suggestedConnection != null ? suggestedConnection.getUser() : null);
    }
}
