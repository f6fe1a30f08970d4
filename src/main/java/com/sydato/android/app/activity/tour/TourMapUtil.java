package com.sydato.android.app.activity.tour;

import S.a_2;
import S.c_2;

import U.d_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.maps.android.ui.b_2;
import com.sydato.android.AppResources;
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

/**
 * Static helpers shared by the tour map views for path segments, label markers, camera bounds and
 * zoom.
 */
public class TourMapUtil {

    /**
     * Builds one segment: the current stop, its intermediate points in stored order, then the next
     * stop when there is one. With next null and no points, the list holds a single coordinate.
     */
    static void createStopPath(c_2 map,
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

    private static void drawPath(c_2 map,
                                 List<LatLng> points,
                                 int pathColor,
                                 int pathWidth) {
        PolylineOptions opts = new PolylineOptions();
        opts.h0(points);
        opts.i0(pathColor);
        opts.w0(pathWidth);
        // Paths sit at z-index 0, below markers (1) and labels (2).
        opts.x0(TourMapView.PATH_Z_INDEX);
        opts.v0(new RoundCap());
        opts.j0(new RoundCap());
        map.b(opts);
    }

    /**
     * The marker click listener returns true for every marker, so every click is reported as
     * handled.
     */
    static void disableInteractions(c_2 googleMap) {
        googleMap.i().a(false);
        googleMap.r(new c_2.f() {
            @Override
            public boolean onMarkerClick(d_2 marker) {
                return true;
            }
        });
    }

    static LatLng getCoordinate(GuideTourStop guideTourStop) {
        return new LatLng(guideTourStop.getLatitude().floatValue(), guideTourStop.getLongitude().floatValue());
    }

    /**
     * Adds a text label marker in the given background color. The drawn text is upper-cased, while
     * the marker title keeps its original case.
     */
    static d_2 addLabelToMap(Context context,
                                      c_2 map,
                                      LatLng latLng,
                                      String title,
                                      int bgdColor,
                                      float zIndex) {
        int textColor = getTextColor(bgdColor);

        b_2 iconGenerator = new b_2(context);

        Drawable drawable = DrawableUtil.tintColorInt(ResourcesCompat.getDrawable(context.getResources(),
                AppResources.drawable.button_primary_bgd,  null), bgdColor);
        iconGenerator.e(drawable);

        iconGenerator.i(AppResources.style.TourMarkerText);

        // The generator's label view is private, so its text color is set via reflection
        try {
            // The field is looked up by the name "d". If it is absent, the exception is logged and
            // the label keeps the TourMarkerText style color.
            Field field = b_2.class.getDeclaredField("d");
            field.setAccessible(true);
            TextView textView = (TextView) field.get(iconGenerator);
            textView.setTextColor(textColor);

        } catch (NoSuchFieldException|IllegalAccessException e) {
            CrashLogger.logException(e);
            e.printStackTrace();
        }

        Bitmap bitmap = iconGenerator.d(title.toUpperCase());

        return map.a(new MarkerOptions()
                .z0(zIndex)
                .w0(latLng)
                .y0(title)
                .s0(U.c_2.a(bitmap))
                .h0(TourMapView.HALF_ADJUST_FACTOR, TourMapView.HALF_ADJUST_FACTOR));
    }

    /**
     * Uses the same order as the full-screen view: each stop, then its points. Returns an empty
     * list for a null tour.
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
     * Padding is capped at half the smaller view dimension. For example, padding 50 in an 80×300
     * view gives min(50, min(40, 150)) = 40.
     */
    static a_2 newLatLngBoundsCameraUpdate(MapView map, LatLngBounds bounds, int padding) {
        int width = map.getWidth();
        int height = map.getHeight();

        return S.b_2.b(bounds, Math.min(padding, Math.min(width / 2, height / 2)));
    }

    /**
     * Derives the text color from the background using HALF_ADJUST_FACTOR (0.5).
     */
    static int getTextColor(int bgdColor) {
        return ColorUtil.lightenOrDarkenColorByAmount(bgdColor, TourMapView.HALF_ADJUST_FACTOR, true);
    }

    /**
     * Adds log2(multiple) to the zoom level, so multiple 4 gives +2 and 0.5 gives −1. A multiple
     * of 0 yields negative infinity, and a negative one yields NaN.
     */
    static float calculateZoomLevelByMultiple(float initialZoomLevel, float multiple) {
        return initialZoomLevel + ((float) (Math.log((double) multiple) / Math.log((double) 2)));
    }
}
