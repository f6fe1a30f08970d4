/*
 * Shows a Google map with a marker for each guide location flagged as gmaps that has both
 * coordinates. The camera frames the item named in the arguments (the venue, a POI, an event or an
 * ad-hoc item), or every marker when nothing is named or the named item has no position. The
 * MapView is created in code, and each lifecycle and state call is forwarded to it. getMapAsync
 * hands the ready map to onMapReady, which builds the markers and then asks focusPositions which
 * positions to frame. The search item puts a GoogleMapSearchView into the action bar, and that
 * view stays there until it reports onClose.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sydato.android.R;
import com.sydato.android.util.GoogleMapsUtil;
import com.sydato.android.view.BaseMapSearchView;
import com.sydato.android.view.GoogleMapSearchView;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.persistence.guide.GuidePoiLocationDao;
import com.sydato.persistence.guide.GuideVenue;

import java.util.ArrayList;
import java.util.List;

/**
 * Google map of a guide's gmaps locations, centred on the POI, event or ad-hoc meeting its
 * arguments name (the POI "geninfo": the guide's venue). The search item opens a search over its
 * places in the action bar; a marker's info window opens the place in a maps app.
 */
public class GoogleMapsFragment extends GuideFragment implements OnMapReadyCallback {

    /**
     * Argument keys. focusPositions checks them in the order POI, event, ad-hoc, and only the
     * first non-empty one is used.
     */
    private static final String KEY_POI = "poi";
    /** The POI id of the guide's own details, whose place is the venue (see Pin.getVenuePin). */
    private static final String POI_VENUE = "geninfo";
    private static final String KEY_EVENT = "event";
    private static final String KEY_AD_HOC_SCHEDULE = "adHocSchedule";
    private static final String KEY_MAP_STATE = "mapState";
    /**
     * Zoom for a single framed position; with two or more, the bounds decide the zoom instead.
     */
    private static final float SINGLE_LOCATION_ZOOM = 15f;
    /**
     * Space in pixels kept between the framed bounds and the map edges.
     */
    private static final int BOUNDS_PADDING_PX = 120;

    /**
     * Made fresh in each onCreateView and destroyed in onDestroyView; every lifecycle callback
     * below forwards to it.
     */
    private MapView mapView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.options_menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any item other than search goes to the default handling.
        if (item.getItemId() != R.id.search) {
            return super.onOptionsItemSelected(item);
        }
        // The search view is built anew on each tap and installed as the action bar's custom view,
        // taking the place of whatever custom view was there before.
        final ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        GoogleMapSearchView searchView = new GoogleMapSearchView(requireContext());
        searchView.setGuide(getGuide());
        searchView.setDatabase(getGuide().getDatabase(requireContext()));
        searchView.setListener(new BaseMapSearchView.Listener() {
            @Override
            public void onOpen() {
            }

            // Closing the search hides the custom view again and restores the normal action bar.
            @Override
            public void onClose() {
                actionBar.setDisplayShowCustomEnabled(false);
            }
        });
        actionBar.setCustomView(searchView);
        actionBar.setDisplayShowCustomEnabled(true);
        searchView.open();
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mapView = new MapView(requireContext());
        // The map's own state sits in a nested bundle under KEY_MAP_STATE, written by
        // onSaveInstanceState. On a first creation it gets null.
        mapView.onCreate(savedInstanceState != null ? savedInstanceState.getBundle(KEY_MAP_STATE) : null);
        return mapView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialises the Maps SDK so that camera and marker factories can be used once the map is
        // ready.
        MapsInitializer.initialize(requireContext());
        // The map loads in the background, and onMapReady receives it.
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(@NonNull final GoogleMap map) {
        DaoSession session = Persistence.GUIDE_SESSION.get(getGuide().getGuideId());
        List<LatLng> all = new ArrayList<>();
        // Rows without the gmaps flag or without either coordinate get no marker and are left out
        // of the fallback framing.
        for (GuideLocation location : session.getGuideLocationDao().loadAll()) {
            if (location.isGmaps() && location.getLatitude() != null && location.getLongitude() != null) {
                LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
                map.addMarker(new MarkerOptions().position(position).title(location.getName()));
                all.add(position);
            }
        }
        // A tap on a marker's info window opens that place through GoogleMapsUtil.
        map.setOnInfoWindowClickListener(marker -> GoogleMapsUtil.startNativeMap(requireContext(), getGuide(), marker));
        // focusPositions can add markers of its own (for the venue or an ad-hoc item), so it runs
        // after the location markers are placed.
        List<LatLng> focus = focusPositions(map, session);
        // When no focus is found, the view falls back to every marked location. When that list is
        // empty too, the camera stays at its default.
        final List<LatLng> shown = focus.isEmpty() ? all : focus;
        if (shown.size() == 1) {
            // Example: an event with one gmaps location centres on that point at zoom 15.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(shown.get(0), SINGLE_LOCATION_ZOOM));
        } else if (shown.size() > 1) {
            // The bounds camera update with padding alone needs the map to have been laid out, so
            // it waits for the map-loaded callback instead of moving at once.
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // The builder spans every shown position, so any two or more positions are all
                    // visible after the move.
                    LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                    for (LatLng position : shown) {
                        bounds.include(position);
                    }
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), BOUNDS_PADDING_PX));
                }
            });
        }
    }

    /**
     * Returns the positions of the item named in the arguments, or an empty list when no arguments
     * are set, none of the keys is set, or the item has no usable coordinates.
     */
    private List<LatLng> focusPositions(GoogleMap map, DaoSession session) {
        List<LatLng> positions = new ArrayList<>();
        Bundle args = getArguments();
        if (args == null) {
            return positions;
        }
        String poiId = args.getString(KEY_POI);
        String eventId = args.getString(KEY_EVENT);
        String adHocId = args.getString(KEY_AD_HOC_SCHEDULE);
        // The venue check comes first, because "geninfo" is not a numeric POI id. Only the first
        // venue row is used.
        if (POI_VENUE.equals(poiId)) {
            List<GuideVenue> venues = session.getGuideVenueDao().loadAll();
            if (!venues.isEmpty() && venues.get(0).getLatitude() != null && venues.get(0).getLongitude() != null) {
                LatLng position = new LatLng(venues.get(0).getLatitude(), venues.get(0).getLongitude());
                // The venue and the ad-hoc item get their markers here, because the loop in
                // onMapReady only marks guide location rows.
                map.addMarker(new MarkerOptions().position(position).title(venues.get(0).getName()));
                positions.add(position);
            }
        } else if (!TextUtils.isEmpty(poiId)) {
            // The id must be numeric, since Long.valueOf throws NumberFormatException otherwise. A
            // POI with several locations frames all of its gmaps ones.
            for (GuidePoiLocation poiLocation : session.getGuidePoiLocationDao().queryBuilder()
                    .where(GuidePoiLocationDao.Properties.PoiId.eq(Long.valueOf(poiId))).list()) {
                addPosition(poiLocation.getLocation(), positions);
            }
        } else if (!TextUtils.isEmpty(eventId)) {
            // The same rule applies to events: the id must be numeric, and every linked gmaps
            // location with coordinates is framed.
            for (GuideEventLocation eventLocation : session.getGuideEventLocationDao().queryBuilder()
                    .where(GuideEventLocationDao.Properties.EventId.eq(Long.valueOf(eventId))).list()) {
                addPosition(eventLocation.getLocation(), positions);
            }
        } else if (!TextUtils.isEmpty(adHocId)) {
            // Ad-hoc items come from the app session rather than the guide session. An unknown id
            // loads null and adds nothing.
            AdHocScheduleItem item = Persistence.APP_SESSION.get().getAdHocScheduleItemDao().load(Long.valueOf(adHocId));
            if (item != null && item.getLocationLat() != null && item.getLocationLon() != null) {
                LatLng position = new LatLng(item.getLocationLat(), item.getLocationLon());
                map.addMarker(new MarkerOptions().position(position).title(item.getLocationName()));
                positions.add(position);
            }
        }
        return positions;
    }

    /**
     * Applies the same filter as the marker loop, so a framed POI or event position always already
     * has a marker. A null location is skipped.
     */
    private void addPosition(GuideLocation location, List<LatLng> positions) {
        if (location != null && location.isGmaps() && location.getLatitude() != null && location.getLongitude() != null) {
            positions.add(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The MapView is started after the fragment and paused or stopped before it, matching the
        // order of the fragment's own lifecycle calls.
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // mapView is still null if state is saved before onCreateView has run.
        if (mapView != null) {
            Bundle mapState = new Bundle();
            mapView.onSaveInstanceState(mapState);
            outState.putBundle(KEY_MAP_STATE, mapState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the map with the view. The next onCreateView creates a new MapView.
        mapView.onDestroy();
        super.onDestroyView();
    }
}
