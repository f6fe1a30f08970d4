/*
 * Home-feed card that prompts for location access. After inflation it relabels the empty-state
 * button with the request-location string and makes a tap post a RequestLocationEvent, while
 * bindObject only forwards the item to the header view.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.event.RequestLocationEvent;
import com.sydato.android.home.feed.model.RequestLocationAccessItem;
import com.sydato.android.home.feed.view.header.RequestLocationAccessHeaderView;
import com.sydato.ui.component.ComponentEmptyState;

public class RequestLocationAccessCard extends HomeCard<RequestLocationAccessItem>  {

    private RequestLocationAccessHeaderView headerView;

    public RequestLocationAccessCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looked up here rather than in the constructor because child views exist only once
        // inflation finishes, and bindObject relies on it being set.
        headerView = findViewById(R.id.cardHeader);

        ComponentEmptyState emptyState = findViewById(R.id.nearbyguideEmptyState);
        emptyState.getButton().setText(R.string.REQUEST_LOCATION_ACCESS);
        emptyState.getButton().setOnClickListener(view -> {
            new RequestLocationEvent().post();
        });
    }

    @Override
    public void bindObject(RequestLocationAccessItem item) {
        headerView.bindObject(item);
    }
}
