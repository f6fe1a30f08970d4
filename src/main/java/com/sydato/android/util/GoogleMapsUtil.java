/*
 * Opens a location in a map app from a guide marker, guide address or venue, and checks whether
 * Google Maps and GPS are available. Both startNativeMap overloads build a geo URI, either from
 * coordinates as geo:lat,lng?q=lat,lng or from an address as geo:0,0?q= plus the encoded address,
 * and hand it to startNativeMapFromGeoUri. That method targets the Google Maps activity directly
 * when the build enables Google Maps and the app is installed and enabled, and otherwise sends a
 * plain ACTION_VIEW intent for any handler. When no activity can take the intent, the callers
 * catch ActivityNotFoundException and show a centered toast.
 */
package com.sydato.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.LocationManager;
import android.net.Uri;

import com.sydato.android.R;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.Venue;
import com.sydato.util.ToastUtil;

import com.google.android.gms.maps.model.Marker;

public class GoogleMapsUtil {
    public static boolean isGoogleMapsInstalled(Context context) {
        try {
            // Any failure, including the package not being installed, makes this return false; an
            // installed but disabled app also counts as unavailable.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            return info.enabled;
        }

        catch (Exception e) {
            return false;
        }
    }

    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is checked; network-based location alone reports false.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }

        else {
            return false;
        }
    }

    public static void launchGoogleMapsInPlayStore(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps")));
    }

    private static void openGoogleMaps(Context context, Uri uri) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Pinning the class name bypasses any chooser; if that activity is missing, startActivity
        // throws and startNativeMapFromGeoUri falls back to openMaps.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        context.startActivity(intent);
    }

    private static void openMaps(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        context.startActivity(intent);
    }

    public static void startNativeMap(Context context, Guide guide, Marker bounds) {

        if (bounds != null) {
            try {
                double latitude = bounds.getPosition().latitude;
                double longitude = bounds.getPosition().longitude;
                // For example latitude 52.5 and longitude 13.4 give geo:52.5,13.4?q=52.5,13.4, so
                // the point is both the map center and the search query.
                String label = latitude + "," + longitude;
                String uriPlain = "geo:" + label + "?q=" + label;
                Uri uri = Uri.parse(uriPlain);

                startNativeMapFromGeoUri(context, uri);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        }
        else {
            try {
                String address = guide.getSummary().location.formattedAddress();
                // The 0,0 center tells the map app to find the place by searching the encoded
                // address instead.
                String uriPlain = "geo:0,0?q=" + Uri.encode(address);
                Uri uri = Uri.parse(uriPlain);
                startNativeMapFromGeoUri(context, uri);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        }
    }

    private static void startNativeMapFromGeoUri(Context context, Uri geoUri) {
        if (Build.isUseGoogleMaps(context) && isGoogleMapsInstalled(context)) {
            try {
                GoogleMapsUtil.openGoogleMaps(context, geoUri);
            } catch (Exception e) {
                // Google Maps could not be opened; fall back to the default handler
                GoogleMapsUtil.openMaps(context, geoUri);
            }
        }
        else {
            GoogleMapsUtil.openMaps(context, geoUri);
        }
    }

    public static void startNativeMap(Context context, HomeGuide guide) {
        Venue venue = guide.getVenue();
        // A coordinate equal to exactly 0 is treated as missing, so such venues fall through to
        // the address branch.
        if (venue != null && venue.getLongitude() != 0 && venue.getLatitude() != 0) {
            try {
                double latitude = venue.getLatitude();
                double longitude = venue.getLongitude();
                String label = latitude + "," + longitude;
                String uriPlain = "geo:" + label + "?q=" + label;
                Uri uri = Uri.parse(uriPlain);

                startNativeMapFromGeoUri(context, uri);
            }
            catch (ActivityNotFoundException e) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        }
        else if (venue != null){
            try {
                String address = venue.getAddress().getAddress();
                String uriPlain = "geo:0,0?q=" + Uri.encode(address);
                Uri uri = Uri.parse(uriPlain);

                startNativeMapFromGeoUri(context, uri);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        }
        else {
            // Without a venue there is nothing to show, so the same no-map-app message is reused.
            ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
        }
    }

}
