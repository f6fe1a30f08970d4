package com.sydato.android.attendance.util;

import android.content.Intent;

/**
 * The broadcast telling the open screens of a guide that the user lost access to it (see
 * {@link GuideAccessBroadcastReceiver}). The guide id is in the {@link #GUIDE_ID_KEY} extra.
 */
public class GuideAccessRevokedIntent extends Intent {

    public static final String GUIDE_ID_KEY = "guide_id";

    private static final String ACTION = "com.sydato.android.attendance.GUIDE_ACCESS_REVOKED";

    public GuideAccessRevokedIntent(int guideId) {
        super(ACTION);
        putExtra(GUIDE_ID_KEY, guideId);
    }

    /**
     * The action of the broadcast, to filter for it.
     */
    public static String getName() {
        return ACTION;
    }
}
