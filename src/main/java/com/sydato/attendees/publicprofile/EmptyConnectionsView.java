/*
 * Hooks the button of an inflated empty-state component so that a tap posts an AddConnectionsEvent
 * on the default EventBus. The hookup waits for onFinishInflate, when the child with id
 * emptyConnectionsView can first be found.
 */
package com.sydato.attendees.publicprofile;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydato.attendees.R;
import com.sydato.attendees.event.AddConnectionsEvent;
import com.sydato.ui.component.ComponentEmptyState;

public class EmptyConnectionsView extends FrameLayout {

    public EmptyConnectionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ComponentEmptyState emptyStateView = findViewById(R.id.emptyConnectionsView);

        emptyStateView.getButton().setOnClickListener(view -> EventBus.getDefault().post(new AddConnectionsEvent()));
    }
}
