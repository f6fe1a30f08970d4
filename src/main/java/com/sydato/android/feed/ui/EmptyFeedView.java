/*
 * Custom FrameLayout whose configure call, made once its children exist, finds the
 * ComponentEmptyState child and shows or hides its button. A click on the shown button posts an
 * OpenCreatePostEvent on the default EventBus, and FeedFragment handles that event by opening post
 * creation.
 */
package com.sydato.android.feed.ui;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sydato.android.R;
import com.sydato.android.messaging.event.OpenCreatePostEvent;
import com.sydato.ui.component.ComponentEmptyState;

public class EmptyFeedView extends FrameLayout {

    public EmptyFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configure(boolean showButton) {
        // Does nothing inside the layout editor preview.
        if (isInEditMode()) {
            return;
        }

        ComponentEmptyState componentEmptyState = findViewById(R.id.emptyFeedView);
        View button = componentEmptyState.getButton();
        if (button != null) {
            // Hidden first, so a call with false leaves the button gone even if an earlier call
            // showed it; a repeat call with true sets a new listener.
            button.setVisibility(GONE);
            if (showButton) {

                button.setVisibility(VISIBLE);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new OpenCreatePostEvent());
                    }
                });
            }
        }
    }
}
