package com.sydato.android.admin.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.ContactUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Content of the admin support screen for one guide, whose id comes from the activity's
 * GuideParams extras. Tapping the support address starts an e-mail to it.
 */
public class SupportView extends FrameLayout {

    private int guideId;

    public SupportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            readGuideId();
        }
    }

    private void readGuideId() {
        Activity activity = (Activity) FragmentComponentManager.findActivity(getContext());
        Bundle extras = activity.getIntent() != null ? activity.getIntent().getExtras() : null;
        if (extras != null && GuideParams.containsGuide(extras)) {
            guideId = new GuideParams(extras).getGuideId();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.supportEmail).setOnClickListener(v -> getContext().startActivity(Intent.createChooser(
                ContactUtil.getEmailIntent(getContext().getString(R.string.SUPPORT_EMAIL)),
                getContext().getString(R.string.GUIDEBOOK_SUPPORT))));
    }

    /**
     * Records a view of the support screen for the guide and its owner.
     */
    public void trackSupportView() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("MobileAdminSupportView")
                .addProperty("guide_id", (long) guideId)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
                .build());
    }
}
