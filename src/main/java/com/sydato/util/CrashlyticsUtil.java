package com.sydato.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Crash-report context. Keys describe the build and the guide and event being worked on; they are
 * kept in memory and written to the log with every report. Reports go to android.util.Log under
 * the tag "CrashReport".
 */
public final class CrashlyticsUtil {

    private static final String TAG = "CrashReport";

    private static final String KEY_COMMIT_HASH = "commit_hash";
    private static final String KEY_GUIDE_ID = "guide_id";
    private static final String KEY_EVENT_ID = "event_id";

    private static final Map<String, String> KEYS = new LinkedHashMap<>();

    private CrashlyticsUtil() {
    }

    public static void setKeyCommitHash(String commitHash) {
        setKey(KEY_COMMIT_HASH, commitHash);
    }

    public static void setKeyGuideId(long guideId) {
        setKey(KEY_GUIDE_ID, String.valueOf(guideId));
    }

    public static void setKeyEventId(long eventId) {
        setKey(KEY_EVENT_ID, String.valueOf(eventId));
    }

    /**
     * Sets the guide and event keys, then logs the error with a description of the database it came
     * from: path, version, open state and table names. An eventId of 0 means no
     * particular event. Never throws, so it is safe to call from error handlers.
     */
    public static void sendDatabaseDebugReportForEvent(Database database, Throwable error, long guideId, long eventId) {
        setKeyGuideId(guideId);
        setKeyEventId(eventId);
        StringBuilder report = new StringBuilder("Database error for guide ").append(guideId);
        if (eventId != 0) {
            report.append(", event ").append(eventId);
        }
        report.append('\n').append(describeKeys());
        try {
            report.append('\n').append(describeDatabase(database));
        } catch (RuntimeException e) {
            report.append("\nDatabase could not be described: ").append(e);
        }
        Log.e(TAG, report.toString(), error);
    }

    private static void setKey(String key, String value) {
        synchronized (KEYS) {
            KEYS.put(key, value);
        }
        Log.i(TAG, key + " = " + value);
    }

    private static String describeKeys() {
        StringBuilder builder = new StringBuilder("Keys:");
        synchronized (KEYS) {
            for (Map.Entry<String, String> entry : KEYS.entrySet()) {
                builder.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return builder.toString();
    }

    private static String describeDatabase(Database database) {
        if (database == null) {
            return "Database: none";
        }
        StringBuilder builder = new StringBuilder("Database:");
        Object raw = database.getRawDatabase();
        if (raw instanceof SQLiteDatabase) {
            SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) raw;
            builder.append(" path=").append(sqLiteDatabase.getPath())
                    .append(" version=").append(sqLiteDatabase.getVersion())
                    .append(" open=").append(sqLiteDatabase.isOpen());
            if (!sqLiteDatabase.isOpen()) {
                return builder.toString();
            }
        }
        List<String> tables = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ? ORDER BY name", new String[]{"table"});
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        builder.append("\nTables: ").append(tables);
        return builder.toString();
    }
}
