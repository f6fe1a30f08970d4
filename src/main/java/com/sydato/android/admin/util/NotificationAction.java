/*
 * Admin menu action, gated by the guide-messaging permission, that opens the notification screen
 * for the menu item's guide. launchAction reads the integer "i" query parameter from the item's
 * URL. It passes the guide id, that number and the guide's product identifier to
 * AdminNotificationActivity, and does nothing if the item, the persistence registry or the guide's
 * persistence is missing.
 */
package com.sydato.android.admin.util;

import android.content.Context;
import android.net.Uri;

import com.sydato.android.admin.notifications.activity.AdminNotificationActivity;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.models.GBPermission;
import com.sydato.persistence.GuidePersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;

public class NotificationAction extends PermissionedAdminToolsAction {

    public NotificationAction(GuideMenuItem item, String title, String contentDescription) {
        super(item, title, contentDescription);
    }

    @Override
    public GBPermission getRequiredPermission() {
        return GBPermission.GUIDE_MESSAGE_USERS;
    }

    @Override
    public void launchAction(Context context) {
        // Both checks come before any dereference, since getItem() or the static registry can be
        // null here.
        if( getItem() != null && Persistence.GUIDE_PERSISTENCE != null) {
            Uri uri = Uri.parse(getItem().getUrl());
            GuidePersistence guidePersistence = Persistence.GUIDE_PERSISTENCE.get(getItem().getGuideId());
            if(guidePersistence != null) {
                try {
                    // Integer.parseInt throws NumberFormatException both for a non-numeric "i" and
                    // for an absent one (null). Either case lands in the catch, and no screen
                    // opens.
                    AdminNotificationActivity.start(
                        context,
                        getItem().getGuideId().intValue(),
                        Integer.parseInt(uri.getQueryParameter("i")),
                        guidePersistence.getProductIdentifier(getItem().getGuideId())
                    );
                } catch (NumberFormatException e) {
                    // The failure is printed and sent to CrashLogger instead of reaching the
                    // caller.
                    e.printStackTrace();
                    CrashLogger.logException(e);
                }
            }
        }
    }
}
