/*
 * Lists the points of interest of one category named in the arguments, as a grid or a list
 * depending on the mode argument. A PoiAdapter over the guide database feeds a PoisFragmentView,
 * and text typed in the action bar filter is passed to the adapter's search. On each resume the
 * adapter is rebuilt if its database was closed, otherwise set up again and refreshed, and the
 * fragment subscribes to five broadcast topics that reload data until onPause. After setup, the
 * guide's gated-feature data decides how the list is shown for the current attendee.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.thread.RecursiveLooper;
import com.sydato.android.view.PoisFragmentView;
import com.sydato.android.view.PoisGridFragmentView;
import com.sydato.android.view.PoisListFragmentView;
import com.sydato.android.view.adapter.PoiAdapter;
import com.sydato.android.view.adapter.PoiGridAdapter;
import com.sydato.android.view.adapter.PoiListAdapter;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GatedFeaturePersistence;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.sync.messaging.MessageManager;
import com.sydato.ui.util.ActionBarFilter;

public class PoisFragment extends GuideFragment implements ActionBarFilter.Listener, MessageListener {

    /**
     * Argument key whose value picks the layout; only MODE_GRID selects the grid, and any other or
     * missing value gives the list.
     */
    public static final String KEY_MODE = "mode";

    public static final String MODE_LIST = "list";
    public static final String MODE_GRID = "grid";
    private final String TITLE_KEY = "title";
    private PoiAdapter adapter;
    private ActionBarFilter filter;
    private PoisFragmentView fragmentView;
    private DaoSession daoSession;
    private boolean loadData = true;
    private MessageManager messageManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;

        if (isGridMode()) {
            view = inflater.inflate(R.layout.fragment_pois_grid, container, false);
            fragmentView = new PoisGridFragmentView(view, this);
        } else {
            view = inflater.inflate(R.layout.fragment_pois_list, container, false);
            fragmentView = new PoisListFragmentView(view, this);
        }

//        Theming
        if (hasTheme()) {
            view.setBackgroundColor(((BaseAppTheme) getCurrentTheme()).get(ThemeColor.APP_BGD));
        }

        // Opened only once per instance, so recreated views reuse the same session.
        if (daoSession == null) {
            GuidebookDatabase mAppDatabase = new GuidebookDatabase(getActivity());
            daoSession = mAppDatabase.newAppSession();
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filter = new ActionBarFilter(getContext(), R.string.SEARCH_HINT);
        filter.setListener(this);

        // An optional title argument replaces the activity title.
        if (getArguments() != null && getArguments().getString(TITLE_KEY) != null) {
            String title = getArguments().getString(TITLE_KEY);
            getActivity().setTitle(title);
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        filter.onCreateOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Does nothing until an adapter exists; after searching, the empty state is shown when no rows
     * match.
     */
    public void filter(String filter) {
        if (adapter != null) {
            adapter.search(filter);
            if (fragmentView != null) fragmentView.showNoResults(adapter.getCount() == 0);
        }
    }

    private String getMode() {
        // Requires arguments to be set; getArguments() returning null would throw here.
        return getArguments().getString(KEY_MODE);
    }

    private boolean isGridMode() {
        return !TextUtils.isEmpty(getMode()) && getMode().equals(MODE_GRID);
    }

    /**
     * The first call builds the adapter for the category and finishes view setup; later calls
     * refresh the existing adapter with the current filter text so an active search is kept.
     */
    private void loadData() {

        if (adapter == null) {
            String listName = getArguments().getString("category");

            final PoiQuery query = new PoiQuery(
                    listName,
                    getArguments().getBoolean("alphabetical", false),
                    getGuide().getDatabase(getContext()).queryGuidePoiCategoryRankExists()
            );

            if (isGridMode()) {
                adapter = new PoiGridAdapter(
                        getActivity(),
                        getGuide(),
                        getGuide().getDatabase(getActivity()),
                        query,
                        getGuide().getBundle(),
                        listName,
                        getFragmentManager());
            } else {
                adapter = new PoiListAdapter(
                        getActivity(),
                        getGuide(),
                        getGuide().getDatabase(getActivity()),
                        query,
                        getGuide().getBundle(),
                        listName,
                        getFragmentManager());
            }
            finishSetUp();
        } else {
            adapter.refresh(filter.getFilter());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is loaded before subscribing, so the reload happens once here and not again from
        // early messages.
        finishSetUpOrLoadDB();
        registerToMessageManager();
    }

    private void finishSetUpOrLoadDB() {
        // An adapter on a guide database closed since (the guide was moved) is built again on the
        // guide's database at its new place.
        if (adapter != null && !adapter.isDatabaseOpen()) {
            adapter = null;
        }
        // A surviving adapter is bound to the new view first, then loadData refreshes it; a null
        // adapter is built and bound inside loadData.
        if (adapter != null) {
            finishSetUp();
        }
        loadData();
    }

    public void finishSetUp() {
        fragmentView.setUpViewsAfterLoading(adapter);
        checkGatedFeatureForPOIs();
    }

    @Override
    public void onPause() {
        unregisterToMessageManager();
        super.onPause();
    }

    @Override
    public void onMessage() {
        // Messages are ignored while loadData is false, which covers the window right after
        // registering.
        if (loadData) {
            loadData();
        }
    }

    private void registerToMessageManager() {
        if (messageManager == null) {
            messageManager = new BroadcastMessageManager(getActivity());
        }

        // Disabled before subscribing and re-enabled later, so broadcasts delivered during resume
        // do not trigger a second reload.
        loadData = false;
        messageManager.registerListener("ITEM", this);
        messageManager.registerListener("CONTENT", this);
        messageManager.registerListener("RANK", this);
        messageManager.registerListener("LIST", this);
        messageManager.registerListener("DETAILS", this);
        setLoadDataToTrue();
    }

    // Re-enables data loading after two passes of the main looper
    private void setLoadDataToTrue() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                loadData = true;
            }
        };

        // The flag is set from the main looper, the same thread that runs onMessage.
        new RecursiveLooper(Looper.getMainLooper(), task).loop(2);
    }

    private void unregisterToMessageManager() {
        // Must list the same five topics registered in registerToMessageManager, or a topic would
        // keep calling a paused fragment.
        messageManager.unregisterListener("ITEM", this);
        messageManager.unregisterListener("CONTENT", this);
        messageManager.unregisterListener("RANK", this);
        messageManager.unregisterListener("LIST", this);
        messageManager.unregisterListener("DETAILS", this);
    }

    public void checkGatedFeatureForPOIs() {
        GatedFeaturePersistence gatedFeaturePersistence = Persistence.GATED_FEATURE_PERSISTENCE
                .get(getGuide().getGuideId());

        String listName = getArguments().getString("category");

        // The attendee id stays an empty string unless a user is signed in and the registered
        // attendee id is not -1; for example id 42 becomes "42".
        String attendeeId = "";
        if (GlobalsUtil.CURRENT_USER != null) {
            if (RegisterUserManager.get().getAttendeeId() != -1) {
                attendeeId = RegisterUserManager.get().getAttendeeId() + "";
            }
        }

        // The category name from the arguments is checked as a custom-list content type for this
        // guide.
        boolean isGated = gatedFeaturePersistence.isGatedFeature(attendeeId, listName, GatedFeaturePersistence.CONTENT_TYPE_CUSTOM_LIST);
        fragmentView.showPoisList(getContext(), isGated);
    }

    public PoiAdapter getAdapter() {
        // Null until the first onResume has loaded data, and reset when its database is found
        // closed.
        return adapter;
    }

    @Override
    public void expand() {

    }

    @Override
    public void collapse() {

    }
}
