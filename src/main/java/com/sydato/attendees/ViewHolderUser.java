/*
 * Binds one user into a row. It sets the row's click listener, and when the row is an
 * AttendeeItemView it passes that view the action listener and the user. It then shows or hides
 * the bottom and top keylines.
 */
package com.sydato.attendees;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.attendees.blocklist.BlocklistInfo;
import com.sydato.models.User;

/**
 * Row holder for one user; binds the user into an AttendeeItemView row and toggles its keylines.
 */
public class ViewHolderUser extends RecyclerView.ViewHolder {

    public ViewHolderUser(View itemView) {
        super(itemView);
    }

    public void configure(AttendeeItemView.ItemActionListener itemActionListener,
                          View.OnClickListener onClickListener,
                          User user,
                          boolean showKeyline,
                          boolean showTopKeyline,
                          BlocklistInfo blocklistInfo) {
        // A null listener leaves any earlier listener in place on a recycled row.
        if (onClickListener != null) {
            itemView.setOnClickListener(onClickListener);
        }
        if (itemView instanceof AttendeeItemView) {
            ((AttendeeItemView) itemView).setItemActionListener(itemActionListener);
            ((AttendeeItemView) itemView).setItem(user);
        }
        // Layouts without a keyline view are skipped; a hidden keyline is set to GONE, so it takes
        // no space.
        setVisible(itemView.findViewById(R.id.keyline), showKeyline);
        setVisible(itemView.findViewById(R.id.topKeyline), showTopKeyline);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
