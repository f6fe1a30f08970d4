package com.sydato.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sydato.persistence.guide.DaoMaster;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocationDao;
import com.sydato.persistence.guide.GuidePoiCategoryLookupDao;
import com.sydato.persistence.guide.GuidePoiDao;
import com.sydato.persistence.guide.GuidePoiLocationDao;
import com.sydato.persistence.guide.GuideRegionDao;
import com.sydato.persistence.guideset.guide.Guide;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One guide's own database, the "guide.db" of its bundle: its sessions, locations, maps, points
 * of interest, menu, tours and so on, read through the guide {@link DaoSession}, plus the
 * searches the guide's lists and maps run directly in SQL.
 * <p>
 * All GuideDatabases of the same file share one connection, which stays open until
 * {@link #clear(String)} closes it (before the guide is deleted or replaced).
 */
public class GuideDatabase {

    private static final Map<String, SQLiteDatabase> CONNECTIONS = new HashMap<>();

    /** Links sessions to their schedule tracks; read by the schedule's track filter. */
    private static final String EVENT_TRACK_TABLE = "guidebook_event_scheduletrack";

    private final SQLiteDatabase sqlite;
    private final DaoSession session;

    /**
     * Opens the guide database at {@code path}, or joins the connection already open to it.
     *
     * @param alarmClass the receiver of the guide's session reminders. Reminders are kept in the
     *                   app database, so opening the guide's own database leaves them alone.
     */
    public GuideDatabase(String path, Context context, Class<?> alarmClass) {
        sqlite = connect(path);
        session = new DaoMaster(new StandardDatabase(sqlite)).newSession();
    }

    private static SQLiteDatabase connect(String path) {
        synchronized (CONNECTIONS) {
            SQLiteDatabase db = CONNECTIONS.get(path);
            if (db == null || !db.isOpen()) {
                db = SQLiteDatabase.openDatabase(path, null,
                        SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
                ensureSchema(new StandardDatabase(db));
                CONNECTIONS.put(path, db);
            }
            return db;
        }
    }

    /**
     * A bundle's database has every table; an older bundle may lack tables of newer features, so
     * those are added empty.
     */
    private static void ensureSchema(Database db) {
        DaoMaster.createAllTables(db, true);
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + EVENT_TRACK_TABLE + "\" ("
                + "\"id\" INTEGER PRIMARY KEY ,"
                + "\"event_id\" INTEGER ,"
                + "\"schedule_id\" INTEGER );");
    }

    /**
     * Closes the shared connection to the database at {@code path}, so the file can be deleted or
     * replaced. GuideDatabases on it report {@link #isOpen()} false from then on.
     */
    public static void clear(String path) {
        synchronized (CONNECTIONS) {
            SQLiteDatabase db = CONNECTIONS.remove(path);
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    public DaoSession getSession() {
        return session;
    }

    /** False once the database has been closed by {@link #clear(String)}. */
    public boolean isOpen() {
        return sqlite.isOpen();
    }

    // ---------------------------------------------------------------------------------------------
    // Points of interest lists

    /**
     * The rows of a poi list, in the query's order. Columns: "id", "name", "label" (null when
     * the poi has none), "thumbnail" (the poi's image file in the bundle, or null) and "addToDo"
     * (1 when the poi can be put on the to-do list). With a search term only pois whose name,
     * label or description contains it (ignoring case) are listed, and a "snippet" column holds
     * the part of the description around the match, or null when it matched elsewhere.
     */
    public Cursor queryGuidePois(PoiQuery query, String searchTerm) {
        boolean searching = !TextUtils.isEmpty(searchTerm);
        List<String> args = new ArrayList<>();

        StringBuilder sql = new StringBuilder("SELECT P.\"id\" AS id, P.\"name\" AS name, P.\"label\" AS label,"
                + " P.\"image\" AS thumbnail, P.\"allowAdd\" AS addToDo");
        if (searching) {
            sql.append(", CASE WHEN instr(lower(P.\"description\"), lower(?)) > 0"
                    + " THEN substr(P.\"description\", max(1, instr(lower(P.\"description\"), lower(?)) - 40), 120)"
                    + " ELSE NULL END AS snippet");
            args.add(searchTerm.trim());
            args.add(searchTerm.trim());
        }
        sql.append(" FROM \"").append(GuidePoiDao.TABLENAME).append("\" P");

        boolean rankInCategory = !query.isAlphabetical() && query.isCategoryRankExists() && hasCategory(query);
        if (rankInCategory) {
            sql.append(" LEFT JOIN \"").append(GuidePoiCategoryLookupDao.TABLENAME).append("\" L ON L.\"")
                    .append(GuidePoiCategoryLookupDao.Properties.PoiId.columnName).append("\" = P.\"id\" AND L.\"")
                    .append(GuidePoiCategoryLookupDao.Properties.PoiCategoryId.columnName).append("\" = ?");
            args.add(query.getCategory());
        }

        sql.append(" WHERE 1");
        appendPoiFilter(sql, args, query, searchTerm);

        if (query.isAlphabetical()) {
            sql.append(" ORDER BY P.\"name\" COLLATE NOCASE, P.\"id\"");
        } else if (rankInCategory) {
            sql.append(" GROUP BY P.\"id\" ORDER BY min(L.\"rank\") IS NULL, min(L.\"rank\"), P.\"name\" COLLATE NOCASE, P.\"id\"");
        } else {
            sql.append(" ORDER BY P.\"rank\" IS NULL, P.\"rank\", P.\"name\" COLLATE NOCASE, P.\"id\"");
        }
        return sqlite.rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    /** Whether any poi of the query's list has an image, so the list shows thumbnails. */
    public boolean queryGuidePoisThumbnailsExist(PoiQuery query) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT count(*) FROM \"").append(GuidePoiDao.TABLENAME)
                .append("\" P WHERE P.\"image\" IS NOT NULL AND P.\"image\" != ''");
        appendPoiFilter(sql, args, query, null);
        return count(sql.toString(), args) > 0;
    }

    /**
     * Whether the guide ranks its pois within their categories: its category lookup table has a
     * rank column holding at least one rank. Older guides order lists by the pois' own rank.
     */
    public boolean queryGuidePoiCategoryRankExists() {
        String rankColumn = GuidePoiCategoryLookupDao.Properties.Rank.columnName;
        boolean hasColumn = false;
        Cursor columns = sqlite.rawQuery("PRAGMA table_info(\"" + GuidePoiCategoryLookupDao.TABLENAME + "\")", null);
        try {
            int nameIndex = columns.getColumnIndex("name");
            while (columns.moveToNext()) {
                if (rankColumn.equalsIgnoreCase(columns.getString(nameIndex))) {
                    hasColumn = true;
                    break;
                }
            }
        } finally {
            columns.close();
        }
        if (!hasColumn) {
            return false;
        }
        return count("SELECT count(*) FROM \"" + GuidePoiCategoryLookupDao.TABLENAME + "\" WHERE \""
                + rankColumn + "\" IS NOT NULL", new ArrayList<String>()) > 0;
    }

    private static boolean hasCategory(PoiQuery query) {
        return !TextUtils.isEmpty(query.getCategory());
    }

    /**
     * Adds the category and search conditions for pois aliased P. A poi is in a category when the
     * category lookup says so or when the category's id is among its "|"-separated categories.
     */
    private static void appendPoiFilter(StringBuilder sql, List<String> args, PoiQuery query, String searchTerm) {
        if (hasCategory(query)) {
            sql.append(" AND (P.\"id\" IN (SELECT \"").append(GuidePoiCategoryLookupDao.Properties.PoiId.columnName)
                    .append("\" FROM \"").append(GuidePoiCategoryLookupDao.TABLENAME).append("\" WHERE \"")
                    .append(GuidePoiCategoryLookupDao.Properties.PoiCategoryId.columnName).append("\" = ?)")
                    .append(" OR ('|' || P.\"categories\" || '|') LIKE ?)");
            args.add(query.getCategory());
            args.add("%|" + query.getCategory() + "|%");
        }
        if (!TextUtils.isEmpty(searchTerm)) {
            String pattern = likePattern(searchTerm);
            sql.append(" AND (P.\"name\" LIKE ? ESCAPE '\\' OR P.\"label\" LIKE ? ESCAPE '\\'"
                    + " OR P.\"description\" LIKE ? ESCAPE '\\')");
            args.add(pattern);
            args.add(pattern);
            args.add(pattern);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Map searches

    /**
     * The guide's sessions whose name contains {@code query} and that take place at a location
     * marked on one of the guide's own maps, by start time and name. Columns: "_id" and "id" (the
     * session), "name", "startTime" and "endTime" (the stored guide-zoned time strings),
     * "location_id" and "map_id" (where it is marked; the first such place when there are
     * several).
     */
    public Cursor queryMapEventNames(String query, Guide guide) {
        String sql = "SELECT E.\"id\" AS _id, E.\"id\" AS id, E.\"name\" AS name,"
                + eventTimeColumns() + ","
                + " min(R.\"" + GuideRegionDao.Properties.LocationId.columnName + "\") AS location_id,"
                + " R.\"" + GuideRegionDao.Properties.MapId.columnName + "\" AS map_id"
                + " FROM \"" + GuideEventDao.TABLENAME + "\" E"
                + " JOIN \"" + GuideEventLocationDao.TABLENAME + "\" EL ON EL.\"" + GuideEventLocationDao.Properties.EventId.columnName + "\" = E.\"id\""
                + " JOIN \"" + GuideRegionDao.TABLENAME + "\" R ON R.\"" + GuideRegionDao.Properties.LocationId.columnName
                + "\" = EL.\"" + GuideEventLocationDao.Properties.LocationId.columnName + "\""
                + " WHERE E.\"name\" LIKE ? ESCAPE '\\'" + inGuide(guide)
                + " GROUP BY E.\"id\" ORDER BY " + eventOrder();
        return sqlite.rawQuery(sql, eventArgs(query, guide));
    }

    /**
     * The guide's sessions whose name contains {@code query} and that take place at a location
     * with a place on Google Maps, by start time and name. Columns: "_id" and "id" (the session),
     * "name", "startTime" and "endTime", "location_id", "latitude" and "longitude" (the first such
     * place when there are several).
     */
    public Cursor queryGoogleMapEventNames(String query, Guide guide) {
        String sql = "SELECT E.\"id\" AS _id, E.\"id\" AS id, E.\"name\" AS name,"
                + eventTimeColumns() + ","
                + " G.\"id\" AS location_id, G.\"latitude\" AS latitude, G.\"longitude\" AS longitude"
                + " FROM \"" + GuideEventDao.TABLENAME + "\" E"
                + " JOIN \"" + GuideEventLocationDao.TABLENAME + "\" EL ON EL.\"" + GuideEventLocationDao.Properties.EventId.columnName + "\" = E.\"id\""
                + " JOIN \"" + GuideLocationDao.TABLENAME + "\" G ON G.\"id\" = EL.\"" + GuideEventLocationDao.Properties.LocationId.columnName + "\""
                + " WHERE E.\"name\" LIKE ? ESCAPE '\\'" + inGuide(guide)
                + " AND lower(G.\"" + GuideLocationDao.Properties.LocationType.columnName + "\") = 'gmaps'"
                + " GROUP BY E.\"id\" ORDER BY " + eventOrder();
        return sqlite.rawQuery(sql, eventArgs(query, guide));
    }

    private static String eventTimeColumns() {
        return " E.\"" + GuideEventDao.Properties.GuideZonedStartTimeString.columnName + "\" AS startTime,"
                + " E.\"" + GuideEventDao.Properties.GuideZonedEndTimeString.columnName + "\" AS endTime";
    }

    /**
     * Sessions of the guide (its id is the second argument), or that name no guide; no condition
     * without a guide.
     */
    private static String inGuide(Guide guide) {
        String column = "E.\"" + GuideEventDao.Properties.GuideId.columnName + "\"";
        return guide == null ? "" : " AND (" + column + " = ? OR " + column + " IS NULL)";
    }

    private static String eventOrder() {
        return "E.\"" + GuideEventDao.Properties.GuideZonedStartTimeString.columnName + "\", E.\"name\" COLLATE NOCASE, E.\"id\"";
    }

    private static String[] eventArgs(String query, Guide guide) {
        return guide == null
                ? new String[]{likePattern(query)}
                : new String[]{likePattern(query), String.valueOf(guide.getGuideId())};
    }

    /**
     * Pois of one category whose name contains {@code query} and that are marked on one of the
     * guide's own maps, by name. Columns: "_id" and "id" (the poi), "name", "location_id" and
     * "map_id" (where the poi is marked; the first such place when there are several).
     */
    public Cursor queryMapPoiCategory(String query, Long categoryId) {
        String sql = "SELECT P.\"id\" AS _id, P.\"id\" AS id, P.\"name\" AS name,"
                + " min(R.\"" + GuideRegionDao.Properties.LocationId.columnName + "\") AS location_id,"
                + " R.\"" + GuideRegionDao.Properties.MapId.columnName + "\" AS map_id"
                + " FROM \"" + GuidePoiDao.TABLENAME + "\" P"
                + " JOIN \"" + GuidePoiLocationDao.TABLENAME + "\" PL ON PL.\"" + GuidePoiLocationDao.Properties.PoiId.columnName + "\" = P.\"id\""
                + " JOIN \"" + GuideRegionDao.TABLENAME + "\" R ON R.\"" + GuideRegionDao.Properties.LocationId.columnName
                + "\" = PL.\"" + GuidePoiLocationDao.Properties.LocationId.columnName + "\""
                + " WHERE " + inCategory() + " AND P.\"name\" LIKE ? ESCAPE '\\'"
                + " GROUP BY P.\"id\" ORDER BY P.\"name\" COLLATE NOCASE, P.\"id\"";
        return sqlite.rawQuery(sql, categoryArgs(categoryId, likePattern(query)));
    }

    /**
     * Pois of one category whose name contains {@code query} and that have a place on Google
     * Maps, by name. Columns: "_id" and "id" (the poi), "name", "location_id", "latitude" and
     * "longitude" (the first such place when there are several).
     */
    public Cursor queryGoogleMapPoiCategory(String query, Long categoryId) {
        String sql = "SELECT P.\"id\" AS _id, P.\"id\" AS id, P.\"name\" AS name,"
                + " G.\"id\" AS location_id, G.\"latitude\" AS latitude, G.\"longitude\" AS longitude"
                + " FROM \"" + GuidePoiDao.TABLENAME + "\" P"
                + " JOIN \"" + GuidePoiLocationDao.TABLENAME + "\" PL ON PL.\"" + GuidePoiLocationDao.Properties.PoiId.columnName + "\" = P.\"id\""
                + " JOIN \"" + GuideLocationDao.TABLENAME + "\" G ON G.\"id\" = PL.\"" + GuidePoiLocationDao.Properties.LocationId.columnName + "\""
                + " WHERE " + inCategory() + " AND P.\"name\" LIKE ? ESCAPE '\\'"
                + " AND lower(G.\"" + GuideLocationDao.Properties.LocationType.columnName + "\") = 'gmaps'"
                + " GROUP BY P.\"id\" ORDER BY P.\"name\" COLLATE NOCASE, P.\"id\"";
        return sqlite.rawQuery(sql, categoryArgs(categoryId, likePattern(query)));
    }

    /**
     * Locations whose name contains {@code query} and that are marked on one of the guide's own
     * maps, by name. Columns: "_id" and "id" (the location), "name" and "map_id" (the first map
     * it is marked on).
     */
    public Cursor queryMapLocations(String query) {
        String sql = "SELECT G.\"id\" AS _id, G.\"id\" AS id, G.\"name\" AS name,"
                + " min(R.\"" + GuideRegionDao.Properties.MapId.columnName + "\") AS map_id"
                + " FROM \"" + GuideLocationDao.TABLENAME + "\" G"
                + " JOIN \"" + GuideRegionDao.TABLENAME + "\" R ON R.\"" + GuideRegionDao.Properties.LocationId.columnName + "\" = G.\"id\""
                + " WHERE G.\"name\" LIKE ? ESCAPE '\\'"
                + " GROUP BY G.\"id\" ORDER BY G.\"name\" COLLATE NOCASE, G.\"id\"";
        return sqlite.rawQuery(sql, new String[]{likePattern(query)});
    }

    /** The poi P is in the category given as the first two arguments (see {@link #categoryArgs}). */
    private static String inCategory() {
        return "(P.\"id\" IN (SELECT \"" + GuidePoiCategoryLookupDao.Properties.PoiId.columnName + "\" FROM \""
                + GuidePoiCategoryLookupDao.TABLENAME + "\" WHERE \""
                + GuidePoiCategoryLookupDao.Properties.PoiCategoryId.columnName + "\" = ?)"
                + " OR ('|' || P.\"categories\" || '|') LIKE ?)";
    }

    private static String[] categoryArgs(Long categoryId, String namePattern) {
        String id = String.valueOf(categoryId);
        return new String[]{id, "%|" + id + "|%", namePattern};
    }

    /** A LIKE pattern matching text that contains {@code term}; % and _ in it match themselves. */
    private static String likePattern(String term) {
        String text = term == null ? "" : term.trim();
        return "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
    }

    private long count(String sql, List<String> args) {
        Cursor cursor = sqlite.rawQuery(sql, args.toArray(new String[0]));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
