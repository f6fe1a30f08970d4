/*
 * Hosts one map fragment at a time in map_container and keeps the spinner and the region panel in
 * step with it. On first creation it shows the map from the arguments, or the lowest-ranked map.
 * After recreation it reuses the restored child fragment and only reattaches itself as that
 * child's listener. A spinner choice replaces the child fragment through showMap. The child
 * fragment's region callbacks are forwarded to MapActivityView.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.model.MapParams;
import com.sydato.android.model.RegionSelection;
import com.sydato.android.view.LegacyMapSpinner;
import com.sydato.android.view.MapActivityView;
import com.sydato.android.view.MapSearchView;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;

/**
 * The maps module: a spinner of the guide's maps, the chosen map ({@link MapFragment}) and the
 * panel naming the selected region, and the search over the guide's maps in the action bar (the
 * search item opens it). Opens the map (and location) its arguments name, else the first map by
 * rank.
 */
public class MapContainerFragment extends GuideFragment implements MapFragment.MapFragmentListener {

    /**
     * Owns the spinner, the region panel and the search. Rebuilt in each onViewCreated.
     */
    private MapActivityView mapActivityView;
    /**
     * Id of the map being shown, or -1 before any map is shown (for example, when the guide has no
     * maps).
     */
    private int currentMapId = -1;

    private final MapActivityView.Listener viewListener = new MapActivityView.Listener() {
        @Override
        public void onMapSelected(GuideMap map) {
            // Picking the map already shown does nothing, so its fragment and its region selection
            // are kept.
            if (map.getId().intValue() != currentMapId) {
                // A map picked from the spinner opens without a location (-1).
                showMap(map.getId().intValue(), -1);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that the search item is added to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_container, parent, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            // Search is fully handled by MapActivityView, so the item is consumed here.
            mapActivityView.openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // MapActivityView takes the action bar's custom view as its search.
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setCustomView(new MapSearchView(requireContext()));
        mapActivityView = new MapActivityView(root, getGuide(), (AppCompatActivity) requireActivity());

        // After recreation, the child manager has already restored the map fragment, but not its
        // listener, so the listener is set again and the map id is read from the fragment's
        // arguments.
        Fragment shown = getChildFragmentManager().findFragmentById(R.id.map_container);
        if (shown instanceof MapFragment) {
            ((MapFragment) shown).setListener(this);
            currentMapId = new MapParams(shown.getArguments()).getMapId();
        } else {
            MapParams params = new MapParams(getArguments());
            // A negative map id in the arguments means none was given, and the first map by rank
            // is used instead. If there are no maps either, nothing is shown and currentMapId
            // stays -1.
            int mapId = params.getMapId() >= 0 ? params.getMapId() : firstMapId();
            if (mapId >= 0) {
                showMap(mapId, params.hasLocationId() ? params.getLocationId() : -1);
            }
        }
        // Runs on both paths so the spinner shows the current map. For -1 or an unknown id, the
        // spinner is left unchanged.
        selectInSpinner(currentMapId);
        // Set only after setup, so a spinner update made above reaches no listener.
        mapActivityView.setListener(viewListener);
    }

    private int firstMapId() {
        // Picks the map with the lowest Rank value, or returns -1 when the guide has no maps.
        GuideMap first = getGuide().getDatabase(requireContext()).getSession().getGuideMapDao()
                .queryBuilder().orderAsc(GuideMapDao.Properties.Rank).limit(1).unique();
        return first == null ? -1 : first.getId().intValue();
    }

    private void selectInSpinner(int mapId) {
        GuideMap map = getGuide().getDatabase(requireContext()).getSession().getGuideMapDao().load((long) mapId);
        if (map != null) {
            mapActivityView.setSpinnerItem(new LegacyMapSpinner.MapSpinnerItem(map));
        }
    }

    private void showMap(int mapId, int locationId) {
        MapParams params = new MapParams(mapId, getGuide().getGuideId());
        // A negative locationId means the map opens without a location.
        if (locationId >= 0) {
            params.setLocationId(locationId);
        }
        MapFragment fragment = new MapFragment();
        fragment.setArguments(params.toBundle());
        fragment.setListener(this);
        // Updated before the commit, so a spinner pick of the same map made while the transaction
        // is still pending is ignored.
        currentMapId = mapId;
        // Clears the previous map's region panel before the new map can report its own selection.
        mapActivityView.hideSelection();
        // replace keeps exactly one map fragment in the container, and the commit runs
        // asynchronously.
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, fragment).commit();
    }

    @Override
    public void setRegionCount(int regionCount) {
        mapActivityView.setRegionCount(regionCount);
    }

    @Override
    public void onRegionSelected(RegionSelection selection) {
        mapActivityView.setSelection(selection);
        // A new selection fills the panel and then shows it. onRegionSelectionChanged below only
        // updates the content.
        mapActivityView.showSelection();
    }

    @Override
    public void onRegionUnselected() {
        mapActivityView.showNoSelection();
    }

    @Override
    public void onRegionSelectionChanged(RegionSelection selection) {
        mapActivityView.setSelection(selection);
    }
}
