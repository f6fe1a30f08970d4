package com.sydato.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydato.persistence.events.GuideDeleted;

import org.greenrobot.greendao.database.Database;

import java.io.File;

/**
 * Finds out whether a guide's database is damaged, and gets rid of a damaged guide so that it can
 * be downloaded again.
 */
public class GuideDatabaseErrorHandler {

    private static final String TAG = "GuideDatabaseError";

    private final Context context;

    private GuideDatabaseErrorHandler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * @param alarmClass the receiver of the guides' session reminders, as guide databases are
     *                   opened with; reminders live in the app database, which a damaged guide
     *                   database does not touch
     */
    public static GuideDatabaseErrorHandler newInstance(Context context, Class<?> alarmClass) {
        return new GuideDatabaseErrorHandler(context);
    }

    /**
     * Whether SQLite's integrity check finds the database damaged. A database that cannot even be
     * checked counts as damaged.
     */
    public boolean isCorrupted(Database database) {
        try {
            Cursor cursor = database.rawQuery("PRAGMA quick_check(1)", null);
            try {
                return !cursor.moveToFirst() || !"ok".equalsIgnoreCase(cursor.getString(0));
            } finally {
                cursor.close();
            }
        } catch (SQLException | IllegalStateException e) {
            Log.w(TAG, "Guide database check failed", e);
            return true;
        }
    }

    /**
     * Deletes the guide whose damaged database this is: its guide-scoped objects are dropped, the
     * database is closed and the whole bundle deleted, and {@link GuideDeleted} takes it out of
     * the guide set. The guide can then be downloaded again.
     */
    public void resolveCorruption(Database database) {
        String path = databasePath(database);
        if (path == null) {
            return;
        }
        File bundleDirectory = new File(path).getParentFile();
        if (bundleDirectory == null) {
            return;
        }
        String productIdentifier = bundleDirectory.getName();
        Persistence.clearGuideScope(productIdentifier);
        GuideDatabase.clear(path);
        if (!GuideBundle.deleteGuide(productIdentifier, context)) {
            Log.w(TAG, "Could not delete every file of the damaged guide " + productIdentifier);
        }
        GuideDeleted.post(productIdentifier);
    }

    private static String databasePath(Database database) {
        Object raw = database.getRawDatabase();
        return raw instanceof SQLiteDatabase ? ((SQLiteDatabase) raw).getPath() : null;
    }
}
