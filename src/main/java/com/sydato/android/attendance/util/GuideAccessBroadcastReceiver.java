/*
 * Closes an open guide screen when a guide-access-revoked broadcast names that screen's guide, by
 * posting a sticky guide-closed event and finishing the activity.
 */
package com.sydato.android.attendance.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.attendance.event.GuideClosedEvent;
import com.sydato.module_common.activity.GuideActivity;

public class GuideAccessBroadcastReceiver extends BroadcastReceiver {

    private final GuideActivity activity;
    private final int guideId;

    public GuideAccessBroadcastReceiver(GuideActivity activity) {
        this.activity = activity;
        this.guideId = activity.getGuide().getGuideId();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals(GuideAccessRevokedIntent.getName())) {
            return;
        }
        // A missing extra reads as -1, which matches only if the guide id captured at construction
        // is also -1.
        int accessRevokedGuideId = intent.getIntExtra(GuideAccessRevokedIntent.GUIDE_ID_KEY, -1);
        if (accessRevokedGuideId == guideId) {
            new GuideClosedEvent().postSticky();
            activity.finish();
        }
    }

}
