/*
 * Wraps an inflated empty-state component whose button, when tapped, posts a PublicVisibilityEvent
 * on the default EventBus for whichever subscriber handles it.
 */
package com.sydato.attendees.publicprofile;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sydato.attendees.R;
import com.sydato.attendees.event.PublicVisibilityEvent;
import com.sydato.ui.component.ComponentEmptyState;

public class EmptyAttendeesView extends FrameLayout {

    public EmptyAttendeesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looked up in onFinishInflate because the child only exists once inflation is done; the
        // layout must contain a view with this id or getButton fails on null.
        ComponentEmptyState emptyStateView = findViewById(R.id.emptyAttendeesView);

        emptyStateView.getButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PublicVisibilityEvent());
            }
        });
    }
}
