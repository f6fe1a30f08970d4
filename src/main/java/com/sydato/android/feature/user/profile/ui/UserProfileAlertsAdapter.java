package com.sydato.android.feature.user.profile.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.feed.ActivityFeedEvent;

import java.util.List;

/** The user's alerts (activity feed events), one row each; the last row draws the closing divider. */
public class UserProfileAlertsAdapter extends BindableAdapter<ActivityFeedEvent, ActivityFeedEventItemView> {

    public UserProfileAlertsAdapter() {
        super(R.layout.view_activity_feed_event_item);
    }

    /** Replaces every row; null shows none. */
    public void setAllItems(@Nullable List<ActivityFeedEvent> events) {
        setItems(events);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((ActivityFeedEventItemView) holder.itemView).setLastItem(position == getItemCount() - 1);
    }
}
