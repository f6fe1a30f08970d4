/*
 * Connects the widgets of the map screen to a guide's database: a map spinner filled from the
 * guide's maps, a region selection panel, and a search view held as the action bar's custom view.
 * Picking a map is passed on to the Listener. Tapping a selection opens it for the guide id.
 * Closing search hides the custom view again. The constructor order matters, because the spinner
 * needs mapDao and the search view needs the action bar.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.android.R;
import com.sydato.android.model.RegionSelection;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.ActionBarUtil;

import java.util.List;

public class MapActivityView {
    private final Guide guide;
    private final int guideId;
    private final Context context;
    private final AppCompatActivity activity;
    private final DaoSession session;
    private final GuideMapDao mapDao;
    private final SelectionView selectionView;
    private final LegacyMapSpinner mapSpinner;

    private MapSearchView searchView;
    private ActionBar actionBar;
    private Listener listener;

    private final SelectionView.Listener selectionListener = new SelectionView.Listener() {
        @Override
        public void onClick(RegionSelection selection) {
            selection.open(guideId, context);
        }
    };

    /**
     * Clicks on the spinner are forwarded only when a listener is set. Clicks before setListener
     * are dropped.
     */
    private final LegacyHeaderSpinner.Listener<LegacyMapSpinner.MapSpinnerItem> spinnerListener = new LegacyHeaderSpinner.Listener<LegacyMapSpinner.MapSpinnerItem>() {
        @Override
        public void onItemClicked(LegacyMapSpinner.MapSpinnerItem item) {
            if (hasListener()) {
                listener.onMapSelected(item.getMap());
            }
        }
    };

    private final BaseMapSearchView.Listener searchListener = new BaseMapSearchView.Listener() {
        @Override
        public void onOpen() {

        }

        // Hides the search view when search closes, so the action bar shows its normal content
        // again.
        @Override
        public void onClose() {
            actionBar.setDisplayShowCustomEnabled(false);
        }
    };

    public MapActivityView(View view, Guide guide, AppCompatActivity activity) {
        GuideDatabase database = guide.getDatabase(activity);
        this.activity = activity;
        this.context = activity;
        // mapDao has to be set before initMapSpinner, because that method queries maps through it.
        this.session = database.getSession();
        this.mapDao = session.getGuideMapDao();

        this.mapSpinner = initMapSpinner(view);
        this.selectionView = initSelectionView(view);
        this.guide = guide;
        this.guideId = guide.getGuideId();

        // Sets actionBar, which initSearchView then reads.
        initSearchViewAndBar();
        this.searchView = initSearchView(guide, database);
    }

    private boolean hasListener() {
        return listener != null;
    }

    private ActionBar initActionBar(AppCompatActivity activity) {
        return activity.getSupportActionBar();
    }

    private LegacyMapSpinner initMapSpinner(View view) {
        // The spinner is found inside its container view rather than directly from the root.
        AppCompatSpinner spinner = (AppCompatSpinner) view
                .findViewById(R.id.spinner_container)
                .findViewById(R.id.spinner);
        LegacyMapSpinner legacyMapSpinner = new LegacyMapSpinner(spinner);
        legacyMapSpinner.setListener(spinnerListener);

        // Adds one item per map, in ascending Rank order.
        List<GuideMap> maps = mapDao.queryBuilder().orderAsc(GuideMapDao.Properties.Rank).list();
        for (GuideMap map : maps) legacyMapSpinner.addItem(new LegacyMapSpinner.MapSpinnerItem(map));
        return legacyMapSpinner;
    }

    private MapSearchView initSearchView(Guide guide, GuideDatabase database) {
        // Expects the action bar's custom view to already be a MapSearchView. It stays hidden
        // until openSearch.
        MapSearchView mapSearchView = (MapSearchView) actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(false);
        mapSearchView.setGuide(guide);
        mapSearchView.setDatabase(database);
        mapSearchView.setListener(searchListener);
        return mapSearchView;
    }

    private void initSearchViewAndBar() {
        actionBar = initActionBar(activity);
        ActionBarUtil.setHomeButton(context, actionBar);
    }

    private SelectionView initSelectionView(View view) {
        SelectionView selectionView = new SelectionView(view.findViewById(R.id.selection_view));
        selectionView.setListener(selectionListener);
        return selectionView;
    }

    /**
     * Returns true only if search was open and this call closed it.
     */
    public boolean closeSearch() {
        boolean closed = false;
        if (searchView.isOpen()) {
            searchView.close();
            closed = true;
        }
        return closed;
    }

    public void hideSelection() {
        selectionView.hide();
    }

    public void openSearch() {
        // Gets the action bar again and reapplies the home button before showing the custom search
        // view.
        initSearchViewAndBar();
        actionBar.setDisplayShowCustomEnabled(true);
        searchView.open();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A positive count shows the "no selection" state. Zero or a negative count hides the panel.
     */
    public void setRegionCount(int count) {
        if (count > 0) {
            showNoSelection();
        } else {
            hideSelection();
        }
    }

    public void setSelection(RegionSelection selection) {
        selectionView.setSelection(selection);
    }

    public void setSpinnerItem(LegacyMapSpinner.MapSpinnerItem item) {
        mapSpinner.setSelectedItem(item);
    }

    public void showNoSelection() {
        selectionView.showNoSelection();
    }

    public void showSelection() {
        selectionView.show();
    }

    public interface Listener {
        void onMapSelected(GuideMap map);
    }
}
