/*
 * Builds the message, subject, owner id and analytics event for sharing one guide. Each method
 * reads the wrapped guide and the Resources given at construction. A guide without an id falls
 * back to -1 and one without a name to an empty string, so string formatting never receives null.
 */
package com.sydato.android.model;

import android.content.res.Resources;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.rest.Settings;

import java.util.Locale;

/**
 * Shares a guide: a message naming it with a link to its public page.
 */
public class GuideShareable implements Sharer.Shareable {

    /** The guide's public page on the backend's host (after the host). */
    private static final String SHARE_GUIDE_PATH = "/guide/%d/";

    private final Resources resources;
    private final Guide guide;

    public GuideShareable(Resources resources, Guide guide) {
        this.resources = resources;
        this.guide = guide;
    }

    private long guideId() {
        return guide.getId() == null ? -1L : guide.getId();
    }

    private String guideName() {
        return guide.getName() == null ? "" : guide.getName();
    }

    @Override
    public String getContent() {
        // Example: for id 42 this is the Settings host followed by "/guide/42/"; Locale.US keeps
        // the digits ASCII whatever the device locale is.
        String url = Settings.getAPIHost(BaseGuidebookApplication.INSTANCE) + String.format(Locale.US, SHARE_GUIDE_PATH, guideId());
        return resources.getString(R.string.SHARE_MESSAGE_GUIDE, guideName(), url);
    }

    /**
     * The owner is known only for a guide downloaded to the device; 0 otherwise.
     */
    @Override
    public long getGuideOwnerId() {
        // This looks up a different Guide type from the field's, by the id cast to int, so it
        // finds an owner only when that guide has been downloaded.
        com.sydato.persistence.guideset.guide.Guide downloaded = GuideSet.get().getDownloadedWithId((int) guideId());
        return downloaded == null ? 0L : downloaded.getOwnerId();
    }

    @Override
    public String getShareMessage() {
        return resources.getString(R.string.SHARE_GUIDE);
    }

    @Override
    public String getTitle() {
        return resources.getString(R.string.SHARE_MESSAGE_GUIDE_EMAIL_SUBJECT, guideName());
    }

    @Override
    public TrackerEvent getTrackerEvent() {
        // guide_id and content_id carry the same value, -1 when the guide has no id.
        return new TrackerEventBuilder()
                .setEvent("SocialShare")
                .addProperty("guide_id", guideId())
                .addProperty("content_type", "Guide")
                .addProperty("content_id", guideId())
                .build();
    }
}
