package com.sydato.android.persistence;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.persistence.GuideBundle;

/** Direct SQLite access to one guide's own database, the "guide.db" of its bundle. */
public class GuidebookDBAdapter {

    private static final String DATABASE_FILE = "guide.db";

    private final String path;
    private SQLiteDatabase db;

    public GuidebookDBAdapter(Context context, String productIdentifier) {
        this.path = GuideBundle.getGuideBundleRootPath(productIdentifier, context) + DATABASE_FILE;
    }

    /** Opens the database file; throws SQLException when it is missing or unreadable. */
    public GuidebookDBAdapter open() throws SQLException {
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return this;
    }
}
