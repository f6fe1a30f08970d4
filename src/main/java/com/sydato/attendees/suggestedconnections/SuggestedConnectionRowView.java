/*
 * Row for one suggested attendee. setItem refreshes the embedded outbound action view with the
 * user and shows how many interests the user shares with the signed-in user. It also makes a tap
 * open the user's public profile through the injected launcher. The binding is inflated once in
 * the constructor and reused for every later setItem call.
 */
package com.sydato.attendees.suggestedconnections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.sydato.attendees.R;
import com.sydato.attendees.databinding.ViewSuggestedConnectionRowBinding;
import com.sydato.attendees.publicprofile.PublicProfileLauncher;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Suggested attendee: avatar, name, title, the number of interests shared with the current user and a connect action.
 */
@AndroidEntryPoint
public class SuggestedConnectionRowView extends Hilt_SuggestedConnectionRowView {

    @Inject
    PublicProfileLauncher publicProfileLauncher;

    private final ViewSuggestedConnectionRowBinding binding;

    public SuggestedConnectionRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = ViewSuggestedConnectionRowBinding.inflate(LayoutInflater.from(context), this);
        // Set once here, because the same action view is refreshed for each new user and keeps
        // this connection method.
        binding.attendeeItemOutboundActionView.getRoot().setConnectionMethod("suggested_connection");
    }

    @Override
    public void setItem(User user) {
        super.setItem(user);
        binding.attendeeItemOutboundActionView.getRoot().refresh(user);
        int shared = countSharedInterests(user);
        // With zero shared interests the label is hidden, though its text is still set with a
        // count of 0.
        binding.sharedInterest.setVisibility(shared > 0 ? View.VISIBLE : View.GONE);
        binding.sharedInterest.setText(getResources().getQuantityString(R.plurals.SHARED_INTERESTS, shared, shared));
        // A null user clears the listener, so a tap does nothing.
        setOnClickListener(user == null ? null : v -> publicProfileLauncher.start(getContext(), user));
    }

    /**
     * Counts the user's interest ids that the signed-in user also has. An id repeated in the
     * user's list counts each time. Example: mine [1,2,3] and theirs [2,3,5] give 2.
     */
    private static int countSharedInterests(User user) {
        User currentUser = GlobalsUtil.CURRENT_USER;
        // With no user or nobody signed in the count is 0, which hides the label.
        if (user == null || currentUser == null) {
            return 0;
        }
        List<Integer> mine = currentUser.getInterestIds();
        List<Integer> theirs = user.getInterestIds();
        if (mine == null || theirs == null) {
            return 0;
        }
        int count = 0;
        for (Integer id : theirs) {
            if (mine.contains(id)) {
                count++;
            }
        }
        return count;
    }
}
