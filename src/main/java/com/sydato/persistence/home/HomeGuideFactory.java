package com.sydato.persistence.home;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.models.ImageSet;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideDetails;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.guideset.guide.GuideSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the guides stored on the device and the {@link HomeGuide}s the home screen
 * lists, so stored guides can be shown (and opened) in the same lists as the server's guides.
 */
public final class HomeGuideFactory {

    private HomeGuideFactory() {
    }

    /**
     * What the guide's download announces of it: its id, its product identifier (by which the
     * guide set tracks the download) and whether opening it needs a login.
     */
    public static GuideDetails toGuideDetails(HomeGuide guide) {
        return new GuideDetails((long) guide.getId(), guide.getProductIdentifier(), guide.isLoginRequired(), guide.isPreview());
    }

    /**
     * The stored guide as the home screen shows it: identity, access flags, time zone, owner,
     * venue address and the icon and cover images of its bundle. A guide whose download is under
     * way becomes a {@link HomeGuideDownloading} (with no progress yet, and no images, since its
     * bundle is not on the device). Null for null.
     */
    public static HomeGuide utilGuideToHomeGuide(Guide guide) {
        if (guide == null) {
            return null;
        }
        HomeGuide homeGuide = guide instanceof GuideDownloading ? new HomeGuideDownloading() : new HomeGuide();
        homeGuide.setId(guide.getGuideId());
        homeGuide.setProductIdentifier(guide.getProductIdentifier());
        homeGuide.setName(guide.getName());
        homeGuide.setInviteOnly(guide.getInviteOnly());
        homeGuide.setLoginRequired(guide.getLoginRequired());
        homeGuide.setPreview(guide.getIsPreview());
        homeGuide.setOwnerId(guide.getOwnerId() > 0 ? (int) guide.getOwnerId() : 0);

        GuideSummary summary = guide.getSummary();
        if (summary != null) {
            if (summary.dateTimeZone != null) {
                homeGuide.setTimezone(summary.dateTimeZone.getID());
            } else if (summary.timeZone != null) {
                homeGuide.setTimezone(summary.timeZone.getID());
            }
            homeGuide.setVenue(toVenue(summary.location));
        }

        Context context = Persistence.getApplication();
        if (summary != null && context != null && !(guide instanceof GuideDownloading)
                && !TextUtils.isEmpty(guide.getProductIdentifier())) {
            GuideBundle bundle = GuideBundleFactory.get(guide.getProductIdentifier(), context);
            homeGuide.setIcon(bundle.getImageSet(summary.iconPath));
            homeGuide.setIconRaw(bundle.getImageSet(summary.iconRawPath));
            homeGuide.setCover(bundle.getImageSet(summary.getCoverPath()));
        } else {
            homeGuide.setIcon(new ImageSet());
            homeGuide.setIconRaw(new ImageSet());
            homeGuide.setCover(new ImageSet());
        }
        return homeGuide;
    }

    /**
     * Every guide of the set, in the set's order, as home guides.
     */
    public static List<HomeGuide> utilGuidesToHomeGuides(GuideSet guideSet) {
        List<HomeGuide> homeGuides = new ArrayList<>();
        if (guideSet == null) {
            return homeGuides;
        }
        for (Guide guide : guideSet) {
            homeGuides.add(utilGuideToHomeGuide(guide));
        }
        return homeGuides;
    }

    /**
     * The venue of a guide that has an address; null when no part of it is known.
     */
    private static Venue toVenue(GuideSummary.Location location) {
        if (location == null) {
            return null;
        }
        String formatted = location.formattedAddress();
        if (TextUtils.isEmpty(formatted)) {
            return null;
        }
        return new Venue(null, new Address(formatted, location.city, location.state), 0, 0);
    }
}
