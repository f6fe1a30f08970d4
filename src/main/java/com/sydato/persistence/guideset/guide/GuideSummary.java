package com.sydato.persistence.guideset.guide;

import android.text.TextUtils;

import org.joda.time.DateTimeZone;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * What the app keeps at hand about one stored guide: its identity, owner, access flags, time zone,
 * features and the paths of its images inside the guide bundle.
 */
public class GuideSummary {

    /**
     * The guide id, as the decimal string the guide data carries.
     */
    public String id;
    public String productIdentifier;
    public String name;
    public String shortName;
    public long ownerId;

    public boolean inviteOnly;
    public boolean loginRequired;
    public boolean isPreview;

    /**
     * The guide's time zone; guide dates and times are shown in it.
     */
    public DateTimeZone dateTimeZone;
    public TimeZone timeZone;

    public boolean allowNotes;
    public boolean sharing;
    /**
     * Whether attendees may connect with each other in the guide.
     */
    public boolean connectEnabled;
    public boolean shouldLogEvents;

    /**
     * Bundle-relative paths of the framed icon, the raw (unframed) icon and the cover image; each
     * may be null or empty.
     */
    public String iconPath;
    public String iconRawPath;
    public String coverPath;

    public Location location;

    /**
     * The bundle-relative path of the cover image, or null when the guide has none.
     */
    public String getCoverPath() {
        return TextUtils.isEmpty(coverPath) ? null : coverPath;
    }

    /**
     * The guide's venue address.
     */
    public static class Location {
        public String street;
        public String city;
        public String state;
        public String postalCode;
        public String country;

        /**
         * The non-empty parts joined with ", ", in postal order: for example
         * "1 Main St, Springfield, IL, 62701, USA". Empty when no part is known.
         */
        public String formattedAddress() {
            List<String> parts = new ArrayList<>();
            for (String part : new String[]{street, city, state, postalCode, country}) {
                if (!TextUtils.isEmpty(part)) {
                    parts.add(part.trim());
                }
            }
            return TextUtils.join(", ", parts);
        }
    }
}
