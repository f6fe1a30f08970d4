/*
 * Holds one liked-users slot and switches it between a user's avatar and a "+N" count. The flag
 * records which bind ran last so callers can tell the two slot kinds apart.
 */
package com.sydato.android.feed.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.models.User;
import com.sydato.ui.component.CircularUserImageView;

/** One slot of the row of users who liked something: a user's avatar, or "+N" for the users not shown. */
public class ViewHolderUserAvatar extends RecyclerView.ViewHolder {

    private final CircularUserImageView avatar;
    private final TextView count;
    /**
     * False until bindNumber runs, and reset by bindUser, because holders are reused.
     */
    private boolean numberedAvatar;

    public ViewHolderUserAvatar(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.userAvatarImage);
        count = itemView.findViewById(R.id.userAvatarCount);
    }

    public void bindUser(User user) {
        numberedAvatar = false;
        avatar.setUser(user);
        count.setVisibility(View.GONE);
    }

    public void bindNumber(int hiddenUsers) {
        numberedAvatar = true;
        avatar.setAnonymousAvatar();
        // Example: 3 hidden users give "+3", drawn over the anonymous avatar.
        count.setText("+" + hiddenUsers);
        count.setVisibility(View.VISIBLE);
    }

    public boolean isNumberedAvatar() {
        return numberedAvatar;
    }
}
