/*
 * Static helpers shared by the tour map views. They draw one stop-to-next polyline, render text
 * label markers, build LatLng lists from stop and point records, fit the camera to bounds, and
 * derive text colours and zoom levels. Drawing helpers add directly to the GoogleMap passed in,
 * and coordinate helpers query TourPersistence for stops and their intermediate points. Latitudes
 * and longitudes pass through floatValue before becoming LatLng.
 */
package com.sydato.android.app.activity.tour;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.Marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.maps.android.ui.IconGenerator;
import com.sydato.android.R;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopPoint;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.DrawableUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TourMapUtil {

    /**
     * Builds one segment: the current stop, its stored intermediate points in persistence order,
     * then the next stop if given. A stop with two points and a next stop yields a 4-point
     * polyline. A last stop with no points yields a single point.
     */
    static void createStopPath(GoogleMap map,
                                       TourPersistence persistence,
                                       GuideTourStop current,
                                       GuideTourStop next,
                                       int pathColor,
                                       int pathWidth) {
        List<LatLng> pathPoints = new ArrayList<>();

        pathPoints.add(new LatLng(current.getLatitude().floatValue(), current.getLongitude().floatValue()));

        List<GuideTourStopPoint> points = persistence.getTourStopPoints(current.getId());

        for (GuideTourStopPoint tPoint : points) {
            pathPoints.add(new LatLng(tPoint.getLatitude().floatValue(), tPoint.getLongitude().floatValue()));
        }

        if (next != null) {
            pathPoints.add(new LatLng(next.getLatitude().floatValue(), next.getLongitude().floatValue()));
        }

        drawPath(map, pathPoints, pathColor, pathWidth);
    }

    /**
     * Paths sit at PATH_Z_INDEX 0, under markers at 1 and labels at 2. Both ends get round caps so
     * adjacent segments join smoothly.
     */
    private static void drawPath(GoogleMap map,
                                 List<LatLng> points,
                                 int pathColor,
                                 int pathWidth) {
        PolylineOptions opts = new PolylineOptions();
        opts.addAll(points);
        opts.color(pathColor);
        opts.width(pathWidth);
        opts.zIndex(TourMapView.PATH_Z_INDEX);
        opts.startCap(new RoundCap());
        opts.endCap(new RoundCap());
        map.addPolyline(opts);
    }

    /**
     * Turns off every gesture and consumes marker clicks by returning true. That stops the map's
     * default click handling, which would centre on the marker and open its info window.
     */
    static void disableInteractions(GoogleMap googleMap) {
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
    }

    /**
     * Converts both coordinates through floatValue before building the LatLng.
     */
    static LatLng getCoordinate(GuideTourStop guideTourStop) {
        return new LatLng(guideTourStop.getLatitude().floatValue(), guideTourStop.getLongitude().floatValue());
    }

    /**
     * Renders the title in upper case on the primary button background tinted to bgdColor. The
     * text colour comes from getTextColor, and the marker is anchored at its centre.
     */
    static Marker addLabelToMap(Context context,
                                      GoogleMap map,
                                      LatLng latLng,
                                      String title,
                                      int bgdColor,
                                      float zIndex) {
        int textColor = getTextColor(bgdColor);

        IconGenerator iconGenerator = new IconGenerator(context);

        Drawable drawable = DrawableUtil.tintColorInt(ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.button_primary_bgd,  null), bgdColor);
        iconGenerator.setBackground(drawable);

        iconGenerator.setTextAppearance(R.style.TourMarkerText);

        // The generator's label view is private, so its text color is set via reflection
        try {
            // The field is looked up by the name "mTextView". If it is absent, the exception is logged and
            // the label keeps the TourMarkerText style color.
            Field field = IconGenerator.class.getDeclaredField("mTextView");
            field.setAccessible(true);
            TextView textView = (TextView) field.get(iconGenerator);
            // Runs after setTextAppearance, so this colour overrides the style's colour.
            textView.setTextColor(textColor);

        } catch (NoSuchFieldException|IllegalAccessException e) {
            CrashLogger.logException(e);
            e.printStackTrace();
        }

        // Only the bitmap text is upper-cased, using the default locale. The marker title keeps
        // its original case for the info window.
        Bitmap bitmap = iconGenerator.makeIcon(title.toUpperCase());

        return map.addMarker(new MarkerOptions()
                .zIndex(zIndex)
                .position(latLng)
                .title(title)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .anchor(TourMapView.HALF_ADJUST_FACTOR, TourMapView.HALF_ADJUST_FACTOR));
    }

    /**
     * Lists each stop followed by its intermediate points, in route order. Returns an empty list
     * for a null tour.
     */
    static List<LatLng> getTourStopPathCoordinates(TourPersistence persistence, GuideTour tour) {
        // to keep the list of coordinates that represents the tour path
        List<LatLng> coordinateList = new ArrayList<>();
        if (tour != null) {
            List<GuideTourStop> stops = persistence.getTourStops(tour.getId());
            for (GuideTourStop stop : stops) {
                coordinateList.add(new LatLng(stop.getLatitude().floatValue(), stop.getLongitude().floatValue()));

                List<GuideTourStopPoint> points = persistence.getTourStopPoints(stop.getId());
                for (GuideTourStopPoint point : points) {
                    coordinateList.add(new LatLng(point.getLatitude().floatValue(), point.getLongitude().floatValue()));
                }
            }
        }

        return coordinateList;
    }


    /**
     * Caps the padding at half the smaller view side. A 600 x 80 px view with padding 50 uses
     * min(50, min(300, 40)) = 40, so the padding never exceeds half of either side.
     */
    static CameraUpdate newLatLngBoundsCameraUpdate(MapView map, LatLngBounds bounds, int padding) {
        int width = map.getWidth();
        int height = map.getHeight();

        return CameraUpdateFactory.newLatLngBounds(bounds, Math.min(padding, Math.min(width / 2, height / 2)));
    }

    /**
     * Derives a contrasting label colour by shifting the background colour by a factor of 0.5.
     */
    static int getTextColor(int bgdColor) {
        return ColorUtil.lightenOrDarkenColorByAmount(bgdColor, TourMapView.HALF_ADJUST_FACTOR, true);
    }

    /**
     * Each doubling of the multiple adds one zoom level: 10 with multiple 4 gives 10 + log2(4) =
     * 12, and multiple 0.5 gives 9. The multiple must be above zero for a finite result.
     */
    static float calculateZoomLevelByMultiple(float initialZoomLevel, float multiple) {
        return initialZoomLevel + ((float) (Math.log(multiple) / Math.log(2)));
    }
}
