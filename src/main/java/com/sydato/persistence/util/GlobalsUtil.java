package com.sydato.persistence.util;

import com.sydato.models.User;
import com.sydato.persistence.guideset.guide.Guide;

import org.joda.time.DateTimeZone;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide state of what the user is looking at: the signed-in user, the open guide and a few
 * values that belong to it. Read and written on the main thread.
 */
public class GlobalsUtil {

    /**
     * The signed-in user, or null.
     */
    public static User CURRENT_USER;

    /**
     * The open guide (the last one set), or null.
     */
    public static Guide GUIDE;

    /**
     * The open guide's id and owner (organization) id; -1 when no guide is set.
     */
    public static long GUIDE_ID = -1;
    public static long GUIDE_OWNER_ID = -1;

    /**
     * Whether the open guide's latest changes are published, and when it was last published here
     * (ms since the epoch; -1 when unknown).
     */
    public static boolean GUIDE_IS_PUBLISHED = true;
    public static long GUIDE_LAST_PUBLISHED_MILLISECONDS = -1;

    /**
     * The leaderboard of the open guide; -1 until one is known.
     */
    public static long LEADERBOARD_ID = -1;

    /**
     * The session whose details are on screen; -1 when none.
     */
    public static long CURRENT_SESSION_ID = -1;

    /**
     * Ids of the guides in which the signed-in user is publicly visible.
     */
    public static Set<Long> GUIDES_PUBLIC_VISIBILITY = Collections.synchronizedSet(new HashSet<Long>());

    private static boolean inGuide = false;

    /**
     * Makes the guide the open one, with its id and owner. Setting a different guide forgets the
     * previous guide's leaderboard and publish state. A null guide clears the guide values.
     */
    public static void setGuide(Guide guide) {
        boolean changed = guide == null || GUIDE == null || guide.getGuideId() != GUIDE.getGuideId();
        GUIDE = guide;
        if (guide != null) {
            GUIDE_ID = guide.getGuideId();
            GUIDE_OWNER_ID = guide.getOwnerId();
            inGuide = true;
        } else {
            GUIDE_ID = -1;
            GUIDE_OWNER_ID = -1;
            inGuide = false;
        }
        if (changed) {
            LEADERBOARD_ID = -1;
            GUIDE_IS_PUBLISHED = true;
            GUIDE_LAST_PUBLISHED_MILLISECONDS = -1;
        }
    }

    /**
     * True while a guide is open: from {@link #setGuide} until {@link #resetIsInGuide()} (the home
     * screen) or {@link #reset()}.
     */
    public static boolean isInGuide() {
        return inGuide;
    }

    /**
     * Marks that the user has left the guide screens. The last guide stays set.
     */
    public static void resetIsInGuide() {
        inGuide = false;
    }

    /**
     * Records the open guide's publish state. Being published also records now as the last
     * publish time.
     */
    public static void setGuideIsPublished(boolean published) {
        GUIDE_IS_PUBLISHED = published;
        if (published) {
            GUIDE_LAST_PUBLISHED_MILLISECONDS = System.currentTimeMillis();
        }
    }

    /**
     * The open guide's time zone, or the device's when no guide (or no guide time zone) is set.
     */
    public static DateTimeZone getGuideDateTimeZone() {
        DateTimeZone zone = getLockedTimeZone();
        return zone != null ? zone : DateTimeZone.getDefault();
    }

    /**
     * The time zone the open guide's times are locked to, or null when no guide is set (times are
     * then shown in the device's zone).
     */
    public static DateTimeZone getLockedTimeZone() {
        if (GUIDE != null && GUIDE.getSummary() != null) {
            return GUIDE.getSummary().dateTimeZone;
        }
        return null;
    }

    /**
     * Forgets the open guide and its values, as at a fresh start. The signed-in user and the
     * public-visibility set are kept; they follow sign-in and sign-out.
     */
    public static void reset() {
        GUIDE = null;
        GUIDE_ID = -1;
        GUIDE_OWNER_ID = -1;
        GUIDE_IS_PUBLISHED = true;
        GUIDE_LAST_PUBLISHED_MILLISECONDS = -1;
        LEADERBOARD_ID = -1;
        CURRENT_SESSION_ID = -1;
        inGuide = false;
    }
}
