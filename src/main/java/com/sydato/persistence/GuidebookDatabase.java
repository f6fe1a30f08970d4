package com.sydato.persistence;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * The app database: the data that belongs to the app rather than to one guide (spaces and which
 * guides belong to which space). Each guide's own data is in a separate guide database.
 * <p>
 * The database is opened once per application and shared: creating a GuidebookDatabase is cheap,
 * and every {@link #newAppSession()} works on the same connection with its own identity scope.
 */
public class GuidebookDatabase {

    private static final String TAG = "GuidebookDatabase";

    static final String APP_DATABASE_NAME = "guidebook-app.db";

    private static Context openedFor;
    private static DaoMaster appDaoMaster;

    private final Context context;

    public GuidebookDatabase(Context context) {
        this.context = applicationContext(context);
    }

    /**
     * Opens the app database, creating or upgrading its tables. Called at application start;
     * later calls for the same application do nothing. Sessions opened before this call open the
     * database themselves.
     */
    public static synchronized void initialize(Context context) {
        Context application = applicationContext(context);
        if (appDaoMaster != null && openedFor == application) {
            return;
        }
        AppOpenHelper helper = new AppOpenHelper(application, APP_DATABASE_NAME);
        appDaoMaster = new DaoMaster(helper.getWritableDb());
        openedFor = application;
    }

    /**
     * A new session on the app database. Entities loaded through one session are not shared with
     * other sessions.
     */
    public DaoSession newAppSession() {
        synchronized (GuidebookDatabase.class) {
            initialize(context);
            return appDaoMaster.newSession();
        }
    }

    private static Context applicationContext(Context context) {
        Context application = context.getApplicationContext();
        return application != null ? application : context;
    }

    /**
     * Creates the tables on first open. An upgrade keeps the data: tables that a newer schema adds
     * are created, existing ones are left as they are.
     */
    private static class AppOpenHelper extends DaoMaster.OpenHelper {

        AppOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i(TAG, "Upgrading app database from version " + oldVersion + " to " + newVersion);
            DaoMaster.createAllTables(db, true);
        }
    }
}
