package com.sydato.persistence.guideset.guide;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.GuideDao;
import com.sydato.persistence.guide.GuideVenueDao;

import org.greenrobot.greendao.database.Database;
import org.joda.time.DateTimeZone;

import java.io.File;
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

    public GuideSummary() {
    }

    /**
     * Reads the summary of a downloaded guide from its database ("guide.db" in its bundle): the
     * guide row of the guide table and the guide's venue.
     * <p>
     * Besides the columns the guide entity maps, the guide row may hold "shortName", "ownerId",
     * "inviteOnly", "loginRequired", "isPreview", "allowNotes", "sharing", "connectEnabled",
     * "logEvents" (whether the guide's analytics are recorded), "icon" and "iconRaw" (bundle
     * paths). A column the bundle lacks leaves its flag off, the owner id at -1 and the text null.
     * The venue table may hold a "country" column beside the address columns the venue entity
     * maps.
     *
     * @param productIdentifier the guide's bundle, which must have been unpacked
     * @param alarmClass        the receiver of the guide's session reminders, for its database
     * @throws IllegalStateException when the bundle holds no guide database
     */
    public GuideSummary(String productIdentifier, Context context, Class<?> alarmClass) {
        this.productIdentifier = productIdentifier;

        File file = new File(GuideBundle.getGuideBundleRootPath(productIdentifier, context) + Guide.DATABASE_FILE);
        if (!file.isFile()) {
            throw new IllegalStateException("No guide database in the bundle of " + productIdentifier);
        }
        GuideDatabase database = new GuideDatabase(file.getAbsolutePath(), context, alarmClass);
        Database db = database.getSession().getDatabase();
        readGuide(db);
        readVenue(db);
    }

    private void readGuide(Database db) {
        String timezone = null;
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + GuideDao.TABLENAME + "\" ORDER BY \""
                + GuideDao.Properties.Id.columnName + "\" LIMIT 1", null);
        try {
            if (cursor.moveToFirst()) {
                id = text(cursor, GuideDao.Properties.Id.columnName);
                name = text(cursor, GuideDao.Properties.Name.columnName);
                coverPath = text(cursor, GuideDao.Properties.CoverPath.columnName);
                timezone = text(cursor, GuideDao.Properties.Timezone.columnName);
                shortName = text(cursor, "shortName");
                iconPath = text(cursor, "icon");
                iconRawPath = text(cursor, "iconRaw");
                ownerId = number(cursor, "ownerId", -1);
                inviteOnly = flag(cursor, "inviteOnly");
                loginRequired = flag(cursor, "loginRequired");
                isPreview = flag(cursor, "isPreview");
                allowNotes = flag(cursor, "allowNotes");
                sharing = flag(cursor, "sharing");
                connectEnabled = flag(cursor, "connectEnabled");
                shouldLogEvents = flag(cursor, "logEvents");
            } else {
                ownerId = -1;
            }
        } finally {
            cursor.close();
        }

        com.sydato.persistence.guide.Guide guide = new com.sydato.persistence.guide.Guide();
        guide.setTimezone(timezone);
        dateTimeZone = guide.getDateTimeZone();
        timeZone = dateTimeZone.toTimeZone();
    }

    private void readVenue(Database db) {
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + GuideVenueDao.TABLENAME + "\" ORDER BY \""
                + GuideVenueDao.Properties.Id.columnName + "\" LIMIT 1", null);
        try {
            location = new Location();
            if (cursor.moveToFirst()) {
                location.street = text(cursor, GuideVenueDao.Properties.Street.columnName);
                location.city = text(cursor, GuideVenueDao.Properties.City.columnName);
                location.state = text(cursor, GuideVenueDao.Properties.State.columnName);
                location.postalCode = text(cursor, GuideVenueDao.Properties.Zipcode.columnName);
                location.country = text(cursor, "country");
            }
        } finally {
            cursor.close();
        }
    }

    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column, long absent) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? absent : cursor.getLong(index);
    }

    private static boolean flag(Cursor cursor, String column) {
        return number(cursor, column, 0) != 0;
    }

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
