/*
 * Shows one floor-plan map from a guide database under a root folder and reports which of its
 * regions the user selects. onCreate opens the database, loads the map row and may queue a
 * selection from a location id. Each new view starts an InitMap task that decodes the plan image
 * off the main thread, then adds one target per region and attaches the map view. Until that task
 * finishes mapView is null, so selections are held in pendingSelection and applied once the view
 * exists. Map selection events reach the listener wrapped in a RegionSelection built on the shared
 * session.
 */
package com.sydato.android.app.fragment;

import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sydato.android.R;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.model.MapParams;
import com.sydato.android.model.RegionSelection;
import com.sydato.android.util.LogUtil;
import com.sydato.android.view.IndoorMapView;
import com.sydato.android.view.MapView;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.persistence.guide.GuideRegion;
import com.sydato.persistence.guide.GuideRegionDao;
import com.sydato.util.BitmapDecoder;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class MapFragment extends GuideFragment {

    private static final String TAG = MapFragment.class.getName();
    private long mapId;
    private String rootPath;
    private GuideDatabase db;
    private DaoSession session;
    private InitMap initMap;
    private GuideMapDao mapDao;
    private GuideRegionDao regionDao;
    private IndoorMapView mapView;
    private List<GuideRegion> pendingSelection;
    private View progressView;
    private GuideMap map;
    private MapFragmentListener listener;

    private boolean hasPendingSelection() {
        return pendingSelection != null;
    }

    /**
     * Forwards map view callbacks to the fragment listener; each event is dropped while no
     * listener is set, and the selected region is wrapped with the session so the receiver can
     * query related data.
     */
    private final MapView.Listener<GuideRegion> mapListener = new MapView.Listener<GuideRegion>() {
        @Override
        public void onUnselected() {
            if (listener != null) {
                listener.onRegionUnselected();
            }
        }

        @Override
        public void onSelected(GuideRegion selection) {
            if (listener != null) {
                listener.onRegionSelected(new RegionSelection(selection, session, getActivity()));
            }
        }

        @Override
        public void onSelectionChanged(GuideRegion selection) {
            if (listener != null) {
                listener.onRegionSelectionChanged(new RegionSelection(selection, session, getActivity()));
            }
        }
    };

    public MapFragment() {
        // With the instance retained, a configuration change keeps db, session, map and
        // pendingSelection, skips onCreate, and only rebuilds the view, so onViewCreated starts a
        // fresh InitMap.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapParams params = new MapParams(getArguments());
        mapId = params.getMapId();
        rootPath = params.getRootPath();

        db = new GuideDatabase(
                (new File(this.rootPath, "guide.db")).getAbsolutePath(),
                getActivity(),
                EventAlertAlarm.class
        );

        session = db.getSession();

        mapDao = session.getGuideMapDao();
        regionDao = session.getGuideRegionDao();

        map = mapDao.loadByRowId(mapId);

        // Runs while mapView is still null, so the matching regions go to pendingSelection.
        if (params.hasLocationId()) {
            setSelectionFromLocationId(params.getLocationId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, parent, false);
    }

    @Override
    public void onDestroyView() {
        // A cancelled task returns early in onPostExecute, so a late result cannot attach a map to
        // a destroyed view.
        initMap.cancel(true);

        if (mapView != null) {
            mapView.recycle();
            // Nulling the view makes later selections queue as pending and clearSelection return
            // false until the next task completes.
            mapView = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View root, Bundle b) {
        super.onViewCreated(root, b);
        progressView = root.findViewById(R.id.progress);

        initMap = new InitMap();
        initMap.execute();
    }

    public void setListener(MapFragmentListener listener) {
        this.listener = listener;
    }

    public void setSelectionFromLocationId(int locationId) {
        // Before onCreate has set up the DAO, an empty selection is recorded instead of querying.
        if (regionDao == null) {
            setSelected(Collections.<GuideRegion>emptyList());
            return;
        }

        try {
            setSelected(regionDao.queryBuilder()
                    .where(
                            GuideRegionDao.Properties.LocationId.eq(locationId)
                    )
                    .list()
            );
        } catch (SQLiteException e) {
            // A failed query yields an empty selection rather than an exception to the caller.
            setSelected(Collections.<GuideRegion>emptyList());
        }
    }

    /**
     * Applies the regions now when the map view exists, otherwise stores them to be applied when
     * InitMap attaches the view.
     */
    private void setSelected(List<GuideRegion> regions) {
        if (mapView == null) {
            pendingSelection = regions;
        } else {
            mapView.setSelection(regions);
        }
    }

    /**
     * Returns false whenever the map view is not ready; otherwise the result comes from the map
     * view.
     */
    public boolean clearSelection() {
        if (mapView != null) {
            return mapView.clearSelection();
        } else {
            return false;
        }
    }

    private class InitMap extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task is created on the main thread, with the listener and current theme
         * set up front; this field hides the fragment's map row, so the row is reached as
         * MapFragment.this.map.
         */
        private final IndoorMapView map = new IndoorMapView(getActivity()) {{
            setListener(mapListener);

            if (MapFragment.this.hasTheme()) {
                applyTheme(MapFragment.this.getCurrentTheme());
            }
        }};

        /**
         * Regions whose map id equals the loaded map's id; an empty list on a query error leaves
         * the map with no targets and a count of zero.
         */
        private List<GuideRegion> getMapRegions() {
            try {
                return regionDao.queryBuilder().where(
                        GuideRegionDao.Properties.MapId.eq(MapFragment.this.map.getId())
                ).list();
            } catch (SQLiteException e) {
                return Collections.emptyList();
            }
        }

        /**
         * Returns false only on BitmapTooLargeException; any other failure from setBitmap
         * propagates.
         */
        private boolean setMapImage(IndoorMapView map, int sampleSize) {
            boolean success = true;

            try {
                map.setBitmap(
                        rootPath + "/" + MapFragment.this.map.getImage(),
                        sampleSize,
                        0
                );
            } catch (BitmapDecoder.BitmapTooLargeException e) {
                LogUtil.e(TAG, "bitmapTooLargeException on floor plan");
                success = false;
            }

            return success;
        }

        private void setMapImageScaleIfNeeded(IndoorMapView map) {
            String mapImagePath = rootPath + "/" + MapFragment.this.map.getImage();
            new BitmapDecoder(mapImagePath, 1, 0);
            boolean success = false;

            // Sample sizes go 1, 2, 4, 8 and so on: if decoding fails at 1 and 2 and succeeds at
            // 4, the log shows downsampling 2 and then 4.
            int sampleSize = 1;

            // Halve the resolution until the bitmap can be decoded
            while (!success) {
                if (sampleSize > 1) {
                    Log.i("MapFragment", "downsampling: " + sampleSize);
                }
                success = setMapImage(map, sampleSize);

                sampleSize *= 2;
            }
        }

        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            setMapImageScaleIfNeeded(map);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The database may have been closed since the task started; region queries below would
            // then fail, so nothing is shown.
            if (isCancelled() || !db.isOpen()) {
                return;
            }

            progressView.setVisibility(View.GONE);
            map.display();
            map.initOverlays();

            List<GuideRegion> regions = getMapRegions();

            for (GuideRegion region: regions) {
                map.addTarget(
                        region,
                        region.getLeft(),
                        region.getTop(),
                        region.getWidth(),
                        region.getHeight()
                );
            }

            if (listener != null) {
                listener.setRegionCount(regions.size());
            }

            // Assigned only here, so selections made before this point were queued and are applied
            // next.
            mapView = map;

            if (hasPendingSelection()) {
                mapView.setSelection(pendingSelection);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );

            params.setMargins(0, 0, 0, 0);

            map.setLayoutParams(params);
            ((ViewGroup) getView()).addView(map);
        }
    }

    public interface MapFragmentListener {
        /**
         * Called once per completed map load with the number of targets added.
         */
        void setRegionCount(int regionCount);
        void onRegionSelected(RegionSelection selection);
        void onRegionUnselected();
        void onRegionSelectionChanged(RegionSelection selection);
    }
}
