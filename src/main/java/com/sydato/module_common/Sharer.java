package com.sydato.module_common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;

/**
 * Shares a piece of guide content (a guide, an album, a photo...) through the system share sheet,
 * and records the share with analytics.
 */
public class Sharer {

    /**
     * What is shared and how the share is presented and tracked.
     */
    public interface Shareable {

        /**
         * The text that is shared, usually a message with a link to the content.
         */
        String getContent();

        /**
         * The id of the organization owning the guide the content belongs to, reported with the
         * tracker event.
         */
        long getGuideOwnerId();

        /**
         * The title of the share sheet.
         */
        String getShareMessage();

        /**
         * The subject, for targets that take one, such as e-mail.
         */
        String getTitle();

        /**
         * The analytics event recorded when the share sheet opens; null records nothing.
         */
        TrackerEvent getTrackerEvent();
    }

    private final Context context;

    public Sharer(Context context) {
        this.context = context;
    }

    /**
     * Opens the share sheet for the shareable and tracks its event with the guide owner's id.
     */
    public void share(Shareable shareable) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareable.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareable.getContent());

        Intent chooser = Intent.createChooser(intent, shareable.getShareMessage());
        // Outside an activity the share sheet needs a task of its own.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);

        TrackerEvent event = shareable.getTrackerEvent();
        if (event != null) {
            AnalyticsTrackerUtil.trackEvent(event, shareable.getGuideOwnerId());
        }
    }
}
