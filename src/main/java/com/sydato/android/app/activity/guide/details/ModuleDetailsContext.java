package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.database.Cursor;

import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuidePoi;

/**
 * Details of one item of a guide module (a POI or a session). Id and name come from the item's
 * entity; description, image and links are read from the item's row in the guide's database
 * ("guidebook_poi" or "guidebook_event"), since the entities don't map all of those columns. Columns a bundle
 * lacks read as no value.
 */
public abstract class ModuleDetailsContext extends DetailsContext {

    private static final String TABLE_PREFIX = "guidebook_";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_IMAGE = "image";
    private static final String COLUMN_LINKS = "links";

    private final long id;
    private final String table;
    private final String title;
    private final String entityDescription;
    private final String entityImage;

    private boolean rowLoaded;
    private String rowDescription;
    private String rowImage;
    private String rowLinks;

    public ModuleDetailsContext(Context base, Guide guide, Object item) {
        super(base, guide);
        if (item instanceof GuidePoi) {
            GuidePoi poi = (GuidePoi) item;
            id = poi.getId() != null ? poi.getId() : 0;
            table = TABLE_PREFIX + "poi";
            title = poi.getName();
            entityDescription = poi.getDescription();
            entityImage = poi.getImageString();
        } else if (item instanceof GuideEvent) {
            GuideEvent event = (GuideEvent) item;
            id = event.getId() != null ? event.getId() : 0;
            table = TABLE_PREFIX + "event";
            title = event.getName();
            entityDescription = null;
            entityImage = null;
        } else {
            throw new IllegalArgumentException("Not a module item: " + item);
        }
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /** Never null: an item without a description gives an empty string. */
    @Override
    public String getDescription() {
        if (entityDescription != null) {
            return entityDescription;
        }
        loadRow();
        return rowDescription != null ? rowDescription : "";
    }

    @Override
    public String getImage() {
        if (entityImage != null) {
            return entityImage;
        }
        loadRow();
        return rowImage;
    }

    @Override
    public String getLinks() {
        loadRow();
        return rowLinks;
    }

    @Override
    public boolean isRatingEnabled() {
        return Persistence.GUIDE_OPTION_PERSISTENCE.get(guide.getId()).rating();
    }

    /** Reads the item's row once; the values stay as read. */
    private void loadRow() {
        if (rowLoaded) {
            return;
        }
        rowLoaded = true;
        DaoSession session = Persistence.GUIDE_SESSION.get(guide.getId());
        // The table name comes from the kind of item; the id is a parameter.
        Cursor cursor = session.getDatabase().rawQuery(
                "SELECT * FROM \"" + table + "\" WHERE \"id\" = ?",
                new String[]{String.valueOf(id)});
        try {
            if (cursor.moveToFirst()) {
                rowDescription = read(cursor, COLUMN_DESCRIPTION);
                rowImage = read(cursor, COLUMN_IMAGE);
                rowLinks = read(cursor, COLUMN_LINKS);
            }
        } finally {
            cursor.close();
        }
    }

    private static String read(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getString(index) : null;
    }
}
