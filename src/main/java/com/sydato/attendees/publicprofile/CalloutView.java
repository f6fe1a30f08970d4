package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.attendees.R;
import com.sydato.models.User;

/**
 * Note above the current user's own profile saying that it is what other attendees see.
 */
public class CalloutView extends AppCompatTextView {

    public CalloutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(User user, boolean isCurrentUser) {
        setVisibility(user != null && isCurrentUser ? VISIBLE : GONE);
        setText(R.string.PUBLIC_PROFILE_OWN_CALLOUT);
    }
}
