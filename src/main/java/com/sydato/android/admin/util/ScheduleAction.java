/*
 * Admin menu action, gated by the session-editing permission, that opens the sessions admin screen
 * for the menu item's guide. It passes the guide id and the product identifier from that guide's
 * persistence.
 */
package com.sydato.android.admin.util;

import android.content.Context;

import com.sydato.android.admin.sessions.activity.AdminSessionsActivity;
import com.sydato.models.GBPermission;
import com.sydato.persistence.GuidePersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;

public class ScheduleAction extends PermissionedAdminToolsAction {

    public ScheduleAction(GuideMenuItem item, String title, String contentDescription) {
        super(item, title, contentDescription);
    }

    @Override
    public GBPermission getRequiredPermission() {
        return GBPermission.MOBILE_ADMIN_EDIT_SESSIONS;
    }

    @Override
    public void launchAction(Context context) {
        // Without the registry, the item or the guide's persistence, the call does nothing. No URL
        // parameter is read here, so nothing can fail to parse.
        if (Persistence.GUIDE_PERSISTENCE != null && getItem() != null) {
            GuidePersistence guidePersistence = Persistence.GUIDE_PERSISTENCE.get(getItem().getGuideId());
            if (guidePersistence != null) {
                AdminSessionsActivity.start(
                    context,
                    getItem().getGuideId(),
                    guidePersistence.getProductIdentifier(getItem().getGuideId())
                );
            }
        }
    }
}
