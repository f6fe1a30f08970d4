/*
 * A feed card shown when there is no connection, with nothing to bind; its empty-state button
 * posts the same refresh event that a pull-to-refresh sends.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.NoConnectionItem;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.util.HomeRefreshEvent;

public class NoConnectionCard extends HomeCard<NoConnectionItem> {

    public NoConnectionCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(NoConnectionItem item) {
        // Nothing to bind
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ComponentEmptyState emptyState = (ComponentEmptyState) findViewById(R.id.emptyWifiView);
        // Posting with true matches the pull-to-refresh path, so both retry the same way.
        emptyState.getButton().setOnClickListener(v -> new HomeRefreshEvent(true).post());
    }

}
