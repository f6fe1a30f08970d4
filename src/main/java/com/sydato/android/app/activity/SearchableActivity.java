/*
 * Runs a search inside one guide and lists the results under sticky section headers. Each change
 * to the search bar's text calls doMySearch, which shows a "searching" message and hands the query
 * to GBSearchAdapter along with a fresh SearchHandler. When the handler gets its message, it
 * rebuilds the section tags from the results, installs the adapter's list adapter and shows or
 * hides the header. The section tags carry track or category titles and colours that onCreate
 * reads once from the guide database, and the SectionListView passes the current tag back through
 * setHeader. Tapping a result opens a PDF, event or point-of-interest screen.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.controller.pdf.OpenPdfActivity;
import com.sydato.android.model.GBObject;
import com.sydato.android.persistence.GBSearchAdapter;
import com.sydato.android.persistence.GuidebookDBAdapter;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.view.SectionListView;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.DrawableUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main daddy to the search function.  Does the following:
 * - populates the view with stuff
 *
 */
public class SearchableActivity extends ModularListActivity {

    /**
     * Database adapter for the current guide. onStop drops it, and onRestart reopens or recreates
     * it and gives it back to gbSearch.
     */
    GuidebookDBAdapter mAdapter;
    public GBSearchAdapter gbSearch;
    /**
     * This is static, so all instances share it. It is set from the nested "extras" bundle or from
     * saved state, and the old value stays when neither supplies one.
     */
    static String searchingActivity;
    static String scheduleType;
    static String prodIdent;
    private SectionListView sv;
    /**
     * Each entry pairs a category/track id (first) with a (title, hex colour) pair. getTrackColor
     * scans this list in order.
     */
    private ArrayList<Pair<String, Pair<String, String>>> trackTitleColors;
    /**
     * Maps category ids to display titles. resetTags uses it when a header's id matches no track.
     */
    private HashMap<String, String> categoryTitles;
    /**
     * Sticky header above the list. It starts INVISIBLE; SearchHandler and setHeader show or hide
     * it.
     */
    View headerContainer;

    /**
     * Tints the search icon and places it at the start of the search bar. onCreate calls this as
     * its last step.
     */
    private void applyTheme() {
        AppCompatEditText searchBar = findViewById(R.id.searchBar);
        if (searchBar != null) {
            Drawable icon = DrawableUtil.tint(this, R.drawable.ic_search_24, R.color.app_bgd_icon_secondary);
            searchBar.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }

    /**
     * Payload that resetTags attaches to each section row and setHeader reads back. A null
     * hexColor means no colour swatch is shown.
     */
    private class SearchHeaderInfo {
        public String title;
        public String hexColor;

        public SearchHeaderInfo(String title, String hexColor) {
            this.title = title;
            this.hexColor = hexColor;
        }
    }

    /**
     * The long id is cast to int, both to look up the downloaded guide and for the "guideId"
     * extra.
     */
    public static void start(Context context, long eventId) {
        GuideSet guideSet = GuideSet.get();
        Guide guide = guideSet.getDownloadedWithId((int) eventId);

        Intent intent = new Intent(context, SearchableActivity.class);
        intent.putExtra("prodIdent", guide.getProductIdentifier());
        intent.putExtra("guideId", (int) eventId);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchresults);


        Log.d("Guidebook", "Searchable activity being created");
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        AppCompatEditText searchBar = findViewById(R.id.searchBar);
        if (searchBar != null) {
            searchBar.findFocus();
            // Every text change runs a full search at once. There is no delay or batching between
            // keystrokes.
            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d("Guidebook", "ON TEXT HAS CHANGED!!!!");
                    doMySearch(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) { }
            });
        }

        sv = findViewById(android.R.id.list);


        // Hides the keyboard when the list is touched. Returning false lets the list still handle
        // the touch for scrolling and clicks.
        sv.setOnTouchListener((view, motionEvent) -> {
            imm.hideSoftInputFromWindow(sv.getWindowToken(), 0);
            return false;
        });

        // The list reports the tag of the section currently at the top, and setHeader redraws the
        // sticky header from it.
        sv.setSectionListener((i, sectionHeader) -> {
            setHeader(sectionHeader);
        });

        Intent intent = this.getIntent();
        // Launch options arrive as a bundle nested under the "extras" key, not as top-level intent
        // extras. The same bundle is passed to GBSearchAdapter.
        Bundle extras = intent.getBundleExtra("extras");

        prodIdent = mGuideSummary.productIdentifier;

        if (extras != null) {
            String sa = extras.getString("searchingActivity");
            // A missing searchingActivity keeps the earlier static value, while scheduleType is
            // always overwritten, even with null.
            if (sa != null) {
                searchingActivity = sa;
            }
            scheduleType = extras.getString("scheduleType");
        }

        // The database must be open before GBSearchAdapter is built, since it receives mAdapter.
        // Both header lookup tables are read only here.
        mAdapter = openGuidebookDBAdapter(mGuideSummary.productIdentifier);
        categoryTitles = mAdapter.getCategoryTitles();
        trackTitleColors = mAdapter.getTrackTitleColors();

        headerContainer = findViewById(R.id.searchDividerContainer);
        // INVISIBLE keeps the header's layout space, unlike GONE.
        if (headerContainer != null)
            headerContainer.setVisibility(View.INVISIBLE);

        gbSearch = new GBSearchAdapter(this, extras, prodIdent,
                mAdapter, headerContainer);
        GBSearchAdapter.setGuide(mGuideSummary);
        onCreated();

        // Forces the keyboard up so the user can type straight away.
        if (imm != null)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        applyTheme();
    }

    /**
     * A null tag means no section has been tagged, so the header is left as it is. An empty or
     * null title collapses the header with GONE.
     */
    private void setHeader(Object sectionHeader) {
        if (sectionHeader == null) {
            return;
        }

        SearchHeaderInfo header = (SearchHeaderInfo) sectionHeader;

        TextView pageTitle = headerContainer.findViewById(R.id.searchDividerTitle);

        ImageView headerColor = headerContainer.findViewById(R.id.dividerSchedColor);
        View headerOverlay = headerContainer.findViewById(R.id.dividerSchedColorOverlay);

        // set title
        pageTitle.setText(header.title);
        if (header.title == null || header.title.isEmpty()) {
            headerContainer.setVisibility(View.GONE);
        } else {
            headerContainer.setVisibility(View.VISIBLE);
        }

        // Color.parseColor throws on malformed text, and resetTags passes only non-empty track
        // colours. MULTIPLY tints the divider image with the track colour.
        if (header.hexColor != null) {
            headerOverlay.setVisibility(View.VISIBLE);
            headerColor.setVisibility(View.VISIBLE);

            // set color
            headerColor.setColorFilter(Color.parseColor(header.hexColor),
                    PorterDuff.Mode.MULTIPLY);

        } else {
            headerOverlay.setVisibility(View.INVISIBLE);
            headerColor.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes newSearchAdapter directly. A PDF is detected by its cat-track value
        // "pdffile" before the type is checked, so a PDF result never reaches the event or poi
        // branches.
        final GBObject gbObject = (GBObject)gbSearch.newSearchAdapter.getItem(position);

        if (gbObject.getCatTrack().equals("pdffile")) {
            final Intent openPDF = new Intent(this,
                    OpenPdfActivity.class);
            // For PDFs, the object's id string is sent as productIdentifier and its label as the
            // file name.
            openPDF.putExtra("productIdentifier", gbObject.getIdString());
            openPDF.putExtra("file", gbObject.getLabel());
            startActivity(openPDF);

        } else if (gbObject.getType().equals("event")) {
            final String eventId = gbObject.getIdString();
            // The superclass click handling runs only for events.
            super.onListItemClick(l, v, position, id);
            final Intent intent = new Intent(v.getContext(), EventDetailsActivity.class);
            // mGuideSummary.id must be a numeric string, or parseInt throws NumberFormatException.
            GuideParams guideParams = new GuideParams(Integer.parseInt(mGuideSummary.id));
            guideParams.setAsExtras(intent);
            intent.putExtra("id", eventId);
            startActivity(intent);
        } else if (gbObject.getType().equals("poi")) {
            final String poiId = gbObject.getIdString();
            final Intent intent = new Intent(v.getContext(), PoiActivity.class);
            GuideParams guideParams = new GuideParams(Integer.parseInt(mGuideSummary.id));
            guideParams.setAsExtras(intent);
            intent.putExtra("id", poiId);

            startActivity(intent);
        }
    }

    private void doMySearch(final String query) {
        // The Handler is created here on the UI thread, so its handleMessage runs on that thread's
        // looper. GBSearchAdapter reports results by sending it a message.
        SearchHandler myhandler = new SearchHandler();
        TextView emptyView = (TextView)getListView().getEmptyView();
        emptyView.setText(getString(R.string.SEARCHING));
        gbSearch.doMySearch(query, myhandler, false);

    }

    @Override
    public void onStop() {
        super.onStop();
        mAdapter=null;
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // After onStop, mAdapter is null and a new adapter is opened. Otherwise the existing one
        // is reopened, and an SQLException closes the activity.
        if (mAdapter == null) {
            mAdapter = openGuidebookDBAdapter(mGuideSummary.productIdentifier);
        } else {
            try {
                mAdapter.open();
            } catch (SQLException e) {
                finish();
            }
        }
        // gbSearch gets the current adapter so later searches query an open database.
        gbSearch.setAdapter(mAdapter);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // These keys are capitalised differently from the launch extras keys and must match
            // those written in onSaveInstanceState.
            String searchAct = savedInstanceState.getString("SearchingActivity");
            if (searchAct != null) {
                searchingActivity = searchAct;
            }
            scheduleType = savedInstanceState.getString("ScheduleType");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The static values are saved so onRestoreInstanceState can put them back after the
        // process is recreated.
        outState.putString("SearchingActivity", searchingActivity);
        outState.putString("ScheduleType", scheduleType);
        super.onSaveInstanceState(outState);
    }

    private class SearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle messageData = msg.getData();
            String query = messageData.getString("query");

            TextView emptyView = (TextView)getListView().getEmptyView();

            // A null "query" in the message shows the start prompt. The text is set again below
            // once the result count is known.
            if (query != null) {
                emptyView.setText(getString(R.string.GUIDE_DOWNLOAD_NO_RESULTS));
            } else {
                emptyView.setText(getString(R.string.SEARCH_START));
            }

            // Tags are rebuilt before the list adapter is installed, so section indexes match the
            // new rows.
            resetTags(gbSearch.getAllSearchResults());
            setListAdapter(gbSearch.newSearchAdapter);

            // Example: query "abc" with zero results hides the header and shows the no-results
            // text. An empty query "" with zero results shows the start prompt instead.
            if(gbSearch.getAllSearchResults().size() == 0) {
                headerContainer.setVisibility(View.INVISIBLE);
                if(query != null && query.length() != 0){
                    emptyView.setText(getString(R.string.GUIDE_DOWNLOAD_NO_RESULTS));
                }else{
                    emptyView.setText(getString(R.string.SEARCH_START));
                }
            } else {
                headerContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the (title, colour) pair of the first entry whose id matches, or null when catId is
     * not a track.
     */
    private Pair<String, String> getTrackColor(String catId) {
        for (Pair<String, Pair<String, String>> pair : trackTitleColors) {
            if (pair.first.equals(catId)) {
                return pair.second;
            }
        }

        return null;
    }

    /**
     * Clears the old tags, then tags the index of each result flagged as a title row. Example: a
     * title row at index 0 whose cat track maps to ("Keynotes", "#FF0000") gets that colour only
     * if its type is "event". Any other type gets ("Keynotes", null). A non-track id falls back to
     * the category title, then to the object's own name.
     */
    public void resetTags(ArrayList<GBObject> allSearchResults) {
        sv.clearTags();

        for (int i = 0 ; i < allSearchResults.size() ; i += 1) {
            final GBObject o = allSearchResults.get(i);

            if (o.title) {
                String headerTitle;
                String hexColor = null;

                Pair<String, String> trackColor = getTrackColor(o.getCatTrack());
                if (trackColor == null) {
                    headerTitle = categoryTitles.get(o.getCatTrack());
                    if (headerTitle == null) {
                        headerTitle = o.getName();
                    }
                } else {
                    headerTitle = trackColor.first; //get track title
                    if (o.getType().equals("event") && !TextUtils.isEmpty(trackColor.second)) {
                        hexColor = trackColor.second; //get track color
                    }
                }

                SearchHeaderInfo header = new SearchHeaderInfo(headerTitle, hexColor);
                sv.tagSection(i, header);
            }
        }
    }

    public Activity getActivity() {
        return this;
    }

}
