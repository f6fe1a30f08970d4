package com.sydato.android.admin.util;

import android.content.Context;

import com.sydato.android.admin.guideinvite.activity.AdminGuideInviteActivity;
import com.sydato.models.GBPermission;

/**
 * Admin tool action that opens the invite screen of the guide; it belongs to no menu item and
 * requires MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE.
 */
public class GuideInviteAction extends PermissionedAdminToolsAction {

    private final int guideId;

    public GuideInviteAction(String title, String contentDescription, int guideId) {
        super(null, title, contentDescription);
        this.guideId = guideId;
    }

    @Override
    public GBPermission getRequiredPermission() {
        return GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE;
    }

    @Override
    public void launchAction(Context context) {
        AdminGuideInviteActivity.Companion.start(context, guideId);
    }
}
