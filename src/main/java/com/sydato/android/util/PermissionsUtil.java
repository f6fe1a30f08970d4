package com.sydato.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;

/** Checks and requests the runtime permissions the app uses, explaining them first where asked. */
public final class PermissionsUtil {

    public static final int CAMERA_REQUEST_CODE = 10;
    public static final int LOCATION_REQUEST_CODE = 20;
    public static final int STORAGE_REQUEST_CODE = 30;
    public static final int CALENDAR_REQUEST_CODE = 50;

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] CALENDAR_PERMISSIONS = {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    private PermissionsUtil() {
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    public static boolean hasCalendarPermission(Context context) {
        return isGranted(context, Manifest.permission.READ_CALENDAR)
                && isGranted(context, Manifest.permission.WRITE_CALENDAR);
    }

    /** Whether a permission request came back with every permission granted. */
    public static boolean requestedPermissionGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for location (request code 20). With alwaysExplain the message is shown first in any case,
     * otherwise only when Android says an explanation is due.
     */
    public static void showLocationRequest(Activity activity, int messageRes, boolean alwaysExplain) {
        request(activity, LOCATION_PERMISSIONS, activity.getString(messageRes), alwaysExplain, LOCATION_REQUEST_CODE);
    }

    /** Asks for the camera (request code 10), explaining it as showLocationRequest does. */
    public static void showCameraRequest(Activity activity, int messageRes, boolean alwaysExplain) {
        request(activity, new String[]{Manifest.permission.CAMERA}, activity.getString(messageRes), alwaysExplain,
                CAMERA_REQUEST_CODE);
    }

    /** Asks for the camera (request code 10) straight away. */
    public static void showCameraRequest(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
    }

    /** Asks for calendar access (request code 50); the result goes to the fragment. */
    public static void showCalendarRequest(Fragment fragment) {
        fragment.requestPermissions(CALENDAR_PERMISSIONS, CALENDAR_REQUEST_CODE);
    }

    /** Explains why the permission is needed, then asks for it (request code 30) if the user agrees. */
    public static void showPermissionRequestDialog(Activity activity, String permission, String message) {
        showExplanation(activity, new String[]{permission}, message, STORAGE_REQUEST_CODE);
    }

    /** Opens the system settings page of this app, where denied permissions can be granted. */
    public static void displayPermissionScreen(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void request(Activity activity, String[] permissions, String message, boolean alwaysExplain,
                                int requestCode) {
        boolean explanationDue = false;
        for (String permission : permissions) {
            explanationDue |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (alwaysExplain || explanationDue) {
            showExplanation(activity, permissions, message, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    private static void showExplanation(Activity activity, String[] permissions, String message, int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ALLOW_PERMISSION,
                        (dialog, which) -> ActivityCompat.requestPermissions(activity, permissions, requestCode))
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }
}
