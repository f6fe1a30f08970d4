package com.sydato.android.persistence;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.guide.DaoMaster;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuidePoiCategory;
import com.sydato.persistence.guide.GuideTrack;

import org.greenrobot.greendao.database.StandardDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/** Direct SQLite access to one guide's own database, the "guide.db" of its bundle. */
public class GuidebookDBAdapter {

    private static final String DATABASE_FILE = "guide.db";

    private final String path;
    private SQLiteDatabase db;
    private DaoSession session;

    public GuidebookDBAdapter(Context context, String productIdentifier) {
        this.path = GuideBundle.getGuideBundleRootPath(productIdentifier, context) + DATABASE_FILE;
    }

    /** Opens the database file; throws SQLException when it is missing or unreadable. */
    public GuidebookDBAdapter open() throws SQLException {
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            session = new DaoMaster(new StandardDatabase(db)).newSession();
        }
        return this;
    }

    /** The guide DaoSession over this database, opening it first if needed. */
    public DaoSession getSession() {
        open();
        return session;
    }

    /** Poi category titles keyed by category id (as a string). */
    public HashMap<String, String> getCategoryTitles() {
        HashMap<String, String> titles = new HashMap<>();
        for (GuidePoiCategory category : getSession().getGuidePoiCategoryDao().loadAll()) {
            titles.put(String.valueOf(category.getId()), category.getName());
        }
        return titles;
    }

    /** Schedule tracks as (track id, (title, hex colour)), in table order. */
    public ArrayList<Pair<String, Pair<String, String>>> getTrackTitleColors() {
        ArrayList<Pair<String, Pair<String, String>>> tracks = new ArrayList<>();
        for (GuideTrack track : getSession().getGuideTrackDao().loadAll()) {
            tracks.add(new Pair<>(String.valueOf(track.getId()), new Pair<>(track.getName(), track.getHexValue())));
        }
        return tracks;
    }
}
