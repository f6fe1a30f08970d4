package com.sydato.android.attendance.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.R;

/**
 * The invite screen of a standalone app, whose only guide is invite only.
 */
public class AppInviteView extends InviteView {

    public AppInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getTitle() {
        return R.string.INVITE_ONLY;
    }

    @Override
    protected int getLoggedOutMessageRes() {
        return R.string.APP_INVITE_LOGGED_OUT_MSG;
    }

    @Override
    protected int getWrongAccountMessageRes() {
        return R.string.APP_INVITE_WRONG_ACCOUNT_MSG;
    }
}
