/*
 * Shows liked users in at most MAX_ITEMS slots, newest first. setUsers resets the list; addUser
 * and removeUser change it one user at a time. Each change records what happened in the static
 * fields, then notifyChanged turns the old and new capped counts into change, insert or remove
 * ranges. Binding puts a user in each slot, except that the last slot becomes a "+N" count when
 * users overflow.
 */
package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatars of the users who liked something, newest first, in at most MAX_ITEMS slots; the last
 * slot counts the users left over. The static fields describe the latest change for the item animator.
 */
public class UserAvatarRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolderUserAvatar> {

    /**
     * Example: 9 users give 6 slots, five avatars and "+4".
     */
    public static final int MAX_ITEMS = 6;
    /**
     * These are static, so every adapter instance shares them and each change overwrites them.
     * ADD_POSITION is 0 after an add and the removed index after a remove. ALL_ITEMS_COUNT is the
     * full user count, not the capped slot count.
     */
    public static boolean IS_REMOVING = false;
    public static int ADD_POSITION = 0;
    public static int ALL_ITEMS_COUNT = 0;

    private final List<User> users = new ArrayList<>();
    private View.OnClickListener onClickListener;

    /** Each avatar takes taps with this listener. */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        // A full rebind is needed because onBindViewHolder is where each slot gets the listener.
        notifyDataSetChanged();
    }

    public void setUsers(List<? extends User> newUsers) {
        users.clear();
        if (newUsers != null) {
            users.addAll(newUsers);
        }
        IS_REMOVING = false;
        ADD_POSITION = 0;
        ALL_ITEMS_COUNT = users.size();
        notifyDataSetChanged();
    }

    /** Puts {@code user} first, as the latest to like. */
    public void addUser(User user) {
        // The capped count is read before the change so notifyChanged can compare.
        int oldCount = getItemCount();
        users.add(0, user);
        IS_REMOVING = false;
        ADD_POSITION = 0;
        ALL_ITEMS_COUNT = users.size();
        notifyChanged(oldCount);
    }

    /** Takes out {@code user}, matched by id. */
    public void removeUser(User user) {
        for (int i = 0; i < users.size(); i++) {
            // Only the first user with a matching id is removed. With no match, nothing changes
            // and nothing is notified.
            if (users.get(i).getId() == user.getId()) {
                int oldCount = getItemCount();
                users.remove(i);
                IS_REMOVING = true;
                ADD_POSITION = i;
                ALL_ITEMS_COUNT = users.size();
                notifyChanged(oldCount);
                return;
            }
        }
    }

    private void notifyChanged(int oldCount) {
        int newCount = getItemCount();
        // Every shared slot is marked changed, because an add at 0 or a removal shifts every user
        // and can change the "+N" count. Example: 3 to 4 users changes slots 0 to 2 and inserts
        // slot 3; 7 to 8 users keeps 6 slots and only changes them.
        notifyItemRangeChanged(0, Math.min(oldCount, newCount));
        if (newCount > oldCount) {
            notifyItemRangeInserted(oldCount, newCount - oldCount);
        } else if (newCount < oldCount) {
            notifyItemRangeRemoved(newCount, oldCount - newCount);
        }
    }

    @NonNull
    @Override
    public ViewHolderUserAvatar onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolderUserAvatar(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_user_avatar_liked, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderUserAvatar holder, int position) {
        holder.itemView.setOnClickListener(onClickListener);
        // Example: 8 users put "+3" (8 - 5) in slot 5. With exactly 6 users, slot 5 shows the
        // sixth user.
        if (position == MAX_ITEMS - 1 && users.size() > MAX_ITEMS) {
            holder.bindNumber(users.size() - (MAX_ITEMS - 1));
        } else {
            holder.bindUser(users.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return Math.min(users.size(), MAX_ITEMS);
    }
}
