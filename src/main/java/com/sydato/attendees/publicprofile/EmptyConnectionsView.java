package com.sydato.attendees.publicprofile;

import R5.c_2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydato.attendees.AttendeesResources;
import com.sydato.attendees.event.AddConnectionsEvent;
import com.sydato.ui.component.ComponentEmptyState;

/**
 * Empty state for the connections list. Its button raises AddConnectionsEvent instead of acting
 * directly.
 */
public class EmptyConnectionsView extends FrameLayout {

    public EmptyConnectionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain emptyConnectionsView, or the listener line throws.
        ComponentEmptyState emptyStateView = findViewById(AttendeesResources.id.emptyConnectionsView);

        emptyStateView.getButton().setOnClickListener(view -> c_2.d().n(new AddConnectionsEvent()));
    }
}
