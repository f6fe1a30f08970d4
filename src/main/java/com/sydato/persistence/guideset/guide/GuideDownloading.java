package com.sydato.persistence.guideset.guide;

import android.content.Context;

import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideDetails;

import org.joda.time.DateTimeZone;

/**
 * A guide the set holds while its bundle is still being downloaded: it is listed, but it is not a
 * downloaded guide until the save completes and the stored {@link Guide} replaces it.
 */
public class GuideDownloading extends Guide {

    /**
     * A downloading guide as far as its details tell: its id, product identifier, login and
     * preview flags. It is shown in the device's time zone until its own summary is read, and has
     * no database yet; its bundle's files appear as the download is unpacked.
     */
    public GuideDownloading(GuideDetails details) {
        GuideSummary summary = new GuideSummary();
        summary.id = details.getId() != null ? String.valueOf(details.getId()) : null;
        summary.productIdentifier = details.getProductIdentifier();
        summary.loginRequired = details.isLoginRequired();
        summary.isPreview = details.isPreview();
        summary.ownerId = -1;
        summary.dateTimeZone = DateTimeZone.getDefault();
        summary.timeZone = summary.dateTimeZone.toTimeZone();
        summary.location = new GuideSummary.Location();
        this.summary = summary;

        Context application = Persistence.getApplication();
        if (summary.productIdentifier != null && application != null) {
            this.bundle = GuideBundleFactory.get(summary.productIdentifier, application);
        }
    }
}
