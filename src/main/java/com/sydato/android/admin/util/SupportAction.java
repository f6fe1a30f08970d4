package com.sydato.android.admin.util;

import android.content.Context;

import com.sydato.android.admin.support.AdminSupportActivity;

/**
 * Helpful link of the admin tools screen that opens the support screen for the guide. It has no
 * description line.
 */
public class SupportAction extends AdminToolsAction {

    private final int guideId;

    public SupportAction(String title, int guideId) {
        super(title, null);
        this.guideId = guideId;
    }

    @Override
    public void launchAction(Context context) {
        AdminSupportActivity.start(context, guideId);
    }
}
