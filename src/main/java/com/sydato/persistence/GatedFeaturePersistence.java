package com.sydato.persistence;

import android.database.Cursor;
import android.text.TextUtils;

import com.sydato.persistence.guide.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * Which of a guide's content only some attendees may see. The guide database lists its gated
 * content in the "guidebook_gatedfeature" table: one row per gated item, with its "contentType"
 * (for example {@link #CONTENT_TYPE_CUSTOM_LIST}), its "objectId" (for a custom list, its poi
 * category id) and "attendeeIds", the ids of the attendees given access, separated by "|" or ",".
 * Content without a row is open to everyone; a guide without the table gates nothing.
 */
public class GatedFeaturePersistence {

    public static final String CONTENT_TYPE_CUSTOM_LIST = "custom_list";

    private static final String TABLE = "guidebook_gatedfeature";
    private static final String SEPARATORS = "[|,]";

    private final Database database;

    public GatedFeaturePersistence(DaoSession guideSession) {
        this.database = guideSession.getDatabase();
    }

    /**
     * Whether the attendee may see the content: true when it is not gated, or the attendee is
     * among those given access. {@code objectIds} may name several items ("12|15", a poi's
     * categories); the content is then open when any of them is. An empty attendee id (no user
     * signed in, or not registered in the guide) has access to no gated content.
     */
    public boolean isGatedFeature(String attendeeId, String objectIds, String contentType) {
        if (TextUtils.isEmpty(objectIds) || !hasTable()) {
            return true;
        }
        for (String objectId : objectIds.split(SEPARATORS)) {
            String id = objectId.trim();
            if (!id.isEmpty() && hasAccess(attendeeId, id, contentType)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasAccess(String attendeeId, String objectId, String contentType) {
        Cursor cursor = database.rawQuery("SELECT \"attendeeIds\" FROM \"" + TABLE + "\""
                + " WHERE \"contentType\" = ? AND CAST(\"objectId\" AS TEXT) = ?", new String[]{contentType, objectId});
        try {
            if (cursor.getCount() == 0) {
                return true;
            }
            if (TextUtils.isEmpty(attendeeId)) {
                return false;
            }
            String attendee = attendeeId.trim();
            while (cursor.moveToNext()) {
                String attendeeIds = cursor.isNull(0) ? "" : cursor.getString(0);
                for (String allowedId : attendeeIds.split(SEPARATORS)) {
                    if (attendee.equals(allowedId.trim())) {
                        return true;
                    }
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    private boolean hasTable() {
        Cursor cursor = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{TABLE});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
