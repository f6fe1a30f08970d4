/*
 * doMySearch runs search() on a new worker thread or inline, then swaps the flat result list in on
 * the caller's Handler and notifies newSearchAdapter, which renders that list. search() queries
 * the guide database through dbAdapter with one escaped LIKE pattern and groups the hits with
 * add() in a LinkedHashMap keyed by type and first track or category id. It then appends matching
 * PDF file names from the bundle directory. The static guide set by setGuide is shared by every
 * instance and decides both the session filter and which bundle is scanned.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.GBObject;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiDao;
import com.sydato.persistence.guideset.guide.GuideSummary;

import org.apache.commons.io.FileUtils;
import org.greenrobot.greendao.query.WhereCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches one guide's sessions and pois by name (and poi label), and the PDF files of its bundle
 * by file name, and holds the results grouped by track or category (the PDFs in a group of their
 * own, each naming its bundle path as label), each group led by a title row, as the list adapter
 * {@link #newSearchAdapter}.
 */
public class GBSearchAdapter {

    /**
     * Result types, also the first part of each group key, so sessions, pois and PDFs never share
     * a group.
     */
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_POI = "poi";
    public static final String TYPE_PDF = "pdf";
    /** The group of the guide's PDF files, as the search screen opens them. */
    private static final String CAT_TRACK_PDF = "pdffile";

    /** The guide being searched; its sessions (and sessions naming no guide) are searched. */
    private static GuideSummary guide;

    private final Context context;
    private GuidebookDBAdapter dbAdapter;
    /**
     * Replaced as a whole by each installed search, never changed in place; newSearchAdapter reads
     * it directly.
     */
    private ArrayList<GBObject> allSearchResults = new ArrayList<>();
    /** Counts searches, so that a slower earlier search never replaces newer results. */
    private int searchGeneration;

    public final BaseAdapter newSearchAdapter = new ResultsAdapter();

    /**
     * dbAdapter must be non-null before a non-blank search; setAdapter can replace it later.
     */
    public GBSearchAdapter(Context context, Bundle extras, String prodIdent, GuidebookDBAdapter dbAdapter, View headerContainer) {
        this.context = context;
        this.dbAdapter = dbAdapter;
    }

    /**
     * Static, so one call sets the guide for every instance; a null guide searches sessions of all
     * guides and no PDFs.
     */
    public static void setGuide(GuideSummary guideSummary) {
        guide = guideSummary;
    }

    public void setAdapter(GuidebookDBAdapter dbAdapter) {
        this.dbAdapter = dbAdapter;
    }

    public ArrayList<GBObject> getAllSearchResults() {
        return allSearchResults;
    }

    /**
     * Searches for {@code query} off the main thread (on the calling thread when {@code inline}),
     * then installs the results and sends {@code handler} a message whose data holds "query" (null
     * for a blank query, which has no results).
     */
    public void doMySearch(final String query, final Handler handler, boolean inline) {
        // Captured before the search starts and compared after it, on the handler's thread.
        final int generation = ++searchGeneration;
        final String term = query == null ? "" : query.trim();
        Runnable search = () -> {
            // A blank or null query skips the database and yields an empty list, which still
            // replaces the old results.
            final ArrayList<GBObject> results = term.isEmpty() ? new ArrayList<>() : search(term);
            // Installing happens on the handler's thread, also for an inline search, so the list
            // is only swapped there.
            handler.post(() -> {
                if (generation != searchGeneration) {
                    return;
                }
                allSearchResults = results;
                newSearchAdapter.notifyDataSetChanged();
                Message message = handler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("query", term.isEmpty() ? null : term);
                message.setData(data);
                handler.sendMessage(message);
            });
        };
        if (inline) {
            search.run();
        } else {
            // Each non-inline search starts its own thread; an overtaken search still runs to the
            // end, and its results are then dropped.
            new Thread(search, "GBSearch").start();
        }
    }

    private ArrayList<GBObject> search(String term) {
        // Backslash is escaped first so the escapes added for % and _ are not doubled; "50%_off"
        // becomes "%50\%\_off%", which matches those characters literally with ESCAPE '\'.
        String pattern = "%" + term.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        DaoSession session = dbAdapter.getSession();
        HashMap<String, String> trackTitles = new HashMap<>();
        // Only each track's title is kept; its colour is dropped.
        for (Pair<String, Pair<String, String>> track : dbAdapter.getTrackTitleColors()) {
            trackTitles.put(track.first, track.second.first);
        }
        HashMap<String, String> categoryTitles = dbAdapter.getCategoryTitles();
        // Insertion order keeps the groups in the order of their first result: session groups,
        // then poi groups, then the PDF group.
        Map<String, List<GBObject>> groups = new LinkedHashMap<>();

        List<WhereCondition> eventConditions = new ArrayList<>();
        eventConditions.add(new WhereCondition.StringCondition("T.\"name\" LIKE ? ESCAPE '\\'", pattern));
        // The guide filter applies only to an all-digit id; any other id leaves sessions of every
        // guide in the results.
        if (guide != null && !TextUtils.isEmpty(guide.id) && TextUtils.isDigitsOnly(guide.id)) {
            eventConditions.add(new WhereCondition.StringCondition(
                    "(T.\"guide_id\" = ? OR T.\"guide_id\" IS NULL)", Long.parseLong(guide.id)));
        }
        // greenDAO's where takes one condition plus varargs, hence the split into the first
        // condition and the rest, which are joined with AND.
        List<GuideEvent> events = session.getGuideEventDao().queryBuilder()
                .where(eventConditions.get(0), eventConditions.subList(1, eventConditions.size()).toArray(new WhereCondition[0]))
                .orderAsc(GuideEventDao.Properties.GuideZonedStartTimeString, GuideEventDao.Properties.Name)
                .list();
        for (GuideEvent event : events) {
            // Only the first track groups a session; a session without tracks gets "" and, with no
            // title found for it, the generic schedule title.
            String track = firstId(event.getTracks());
            String title = trackTitles.get(track);
            add(groups, TYPE_EVENT, track, title != null ? title : context.getString(R.string.SCHEDULE),
                    new GBObject(TYPE_EVENT, String.valueOf(event.getId()), event.getName(), null, track, false));
        }

        // The pattern is bound twice, once for each LIKE placeholder.
        List<GuidePoi> pois = session.getGuidePoiDao().queryBuilder()
                .where(new WhereCondition.StringCondition(
                        "(T.\"name\" LIKE ? ESCAPE '\\' OR T.\"label\" LIKE ? ESCAPE '\\')", pattern, pattern))
                .orderAsc(GuidePoiDao.Properties.Name)
                .list();
        for (GuidePoi poi : pois) {
            String category = firstId(poi.getCategories());
            String title = categoryTitles.get(category);
            add(groups, TYPE_POI, category, title != null ? title : context.getString(R.string.LOCATIONS),
                    new GBObject(TYPE_POI, String.valueOf(poi.getId()), poi.getName(), poi.getLabel(), category, false));
        }

        if (guide != null && !TextUtils.isEmpty(guide.productIdentifier)) {
            File root = GuideBundle.getGuideBundleRootDirectory(guide.productIdentifier, context);
            if (root.isDirectory()) {
                // Lists recursively by the extension "pdf"; the name check below is a
                // case-insensitive substring match on the plain term, not the LIKE pattern.
                for (File pdf : FileUtils.listFiles(root, new String[]{"pdf"}, true)) {
                    if (pdf.getName().toLowerCase().contains(term.toLowerCase())) {
                        // The id is the bundle's product identifier and the label is the path
                        // below the root, e.g. root/docs/map.pdf gives "docs/map.pdf".
                        add(groups, TYPE_PDF, CAT_TRACK_PDF, context.getString(R.string.PDF_FILES),
                                new GBObject(TYPE_PDF, guide.productIdentifier, pdf.getName(),
                                        root.toURI().relativize(pdf.toURI()).getPath(), CAT_TRACK_PDF, false));
                    }
                }
            }
        }

        // Flattens the groups, each starting with its title row.
        ArrayList<GBObject> results = new ArrayList<>();
        for (List<GBObject> group : groups.values()) {
            results.addAll(group);
        }
        return results;
    }

    /** Adds a result to its group, starting the group with its title row. */
    private static void add(Map<String, List<GBObject>> groups, String type, String catTrack, String title, GBObject item) {
        // Type and id together keep a track and a category with the same id apart, e.g. "event:3"
        // and "poi:3".
        String key = type + ":" + catTrack;
        List<GBObject> group = groups.get(key);
        if (group == null) {
            group = new ArrayList<>();
            // The title row has a null id and title set to true, which the list adapter uses to
            // disable the row and set it in bold.
            group.add(new GBObject(type, null, title, null, catTrack, true));
            groups.put(key, group);
        }
        group.add(item);
    }

    /** The first of "|"-separated ids, or "" when there is none. */
    private static String firstId(String ids) {
        if (ids != null) {
            // Blank pieces are skipped, so "|4|7" gives "4".
            for (String id : ids.split("\\|")) {
                if (!id.trim().isEmpty()) {
                    return id.trim();
                }
            }
        }
        return "";
    }

    /** Title rows as bold section headers (not clickable), results as name and label. */
    private class ResultsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allSearchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return allSearchResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 is for title rows and 1 for results, matching getViewTypeCount, so a
            // recycled convertView has the layout its row needs.
            return allSearchResults.get(position).title ? 0 : 1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Title rows cannot be clicked; areAllItemsEnabled returns false so the list asks this
            // for each row.
            return !allSearchResults.get(position).title;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GBObject object = allSearchResults.get(position);
            int layout = object.title ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2;
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            TextView text1 = view.findViewById(android.R.id.text1);
            text1.setText(object.getName());
            if (object.title) {
                text1.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                TextView text2 = view.findViewById(android.R.id.text2);
                text2.setText(object.getLabel());
                // The second line is hidden when a result has no label.
                text2.setVisibility(TextUtils.isEmpty(object.getLabel()) ? View.GONE : View.VISIBLE);
            }
            return view;
        }
    }
}
