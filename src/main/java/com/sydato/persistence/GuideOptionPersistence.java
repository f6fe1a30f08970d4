package com.sydato.persistence;

import android.database.Cursor;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideDao;

import org.greenrobot.greendao.database.Database;

/**
 * Options a guide is published with, read from the guide row of its database: "rating" (whether
 * users may rate the guide) and "sessionContentGated" (whether the content of sessions that need
 * registration is hidden from users not registered for them). An option the bundle does not set
 * is off.
 */
public class GuideOptionPersistence {

    private final Database database;

    public GuideOptionPersistence(DaoSession guideSession) {
        this.database = guideSession.getDatabase();
    }

    public boolean rating() {
        return option("rating");
    }

    public boolean sessionContentGated() {
        return option("sessionContentGated");
    }

    private boolean option(String column) {
        Cursor cursor = database.rawQuery("SELECT * FROM \"" + GuideDao.TABLENAME + "\" ORDER BY \""
                + GuideDao.Properties.Id.columnName + "\" LIMIT 1", null);
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            int index = cursor.getColumnIndex(column);
            return index >= 0 && !cursor.isNull(index) && cursor.getLong(index) != 0;
        } finally {
            cursor.close();
        }
    }
}
