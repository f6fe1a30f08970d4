/*
 * Supplies the guide wording for the shared invite screen: the title, plus the messages for a user
 * who is logged out and for one signed in with the wrong account.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.R;

/**
 * The invite screen of an invite-only guide.
 */
public class GuideInviteView extends InviteView {

    public GuideInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getTitle() {
        return R.string.INVITE_ONLY;
    }

    @Override
    protected int getLoggedOutMessageRes() {
        return R.string.GUIDE_INVITE_LOGGED_OUT_MSG;
    }

    @Override
    protected int getWrongAccountMessageRes() {
        return R.string.GUIDE_INVITE_WRONG_ACCOUNT_MSG;
    }
}
