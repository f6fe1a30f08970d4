/*
 * Barcode scanner screen built on CaptureActivity. onCreate closes the screen with a toast when
 * there is no camera or Camera lacks setDisplayOrientation. It also loads an optional beep sound
 * named by the "soundFile" extra. Each decoded result plays the beep and opens URI results at
 * once. A dialog then lists the result handler's actions plus Cancel, and any choice finishes the
 * activity.
 */
package com.sydato.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.Result;
import com.sydato.android.R;
import com.sydato.android.controller.scanner.CaptureActivity;
import com.sydato.android.controller.scanner.result.ResultHandler;
import com.sydato.util.ApiLevel;
import com.sydato.util.router.UriLauncher;

import com.google.zxing.client.result.ParsedResultType;

public class ScannerActivity extends CaptureActivity {
    
    private String soundPath;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // finish() does not return from onCreate, so the sound setup below still runs when the
        // scanner is unavailable.
        exitIfScannerUnavailable();

        final Bundle extras = getIntent().getExtras();
        // Missing extras are treated as an empty bundle, so the lookup below gives null and no
        // custom sound is set.
        final Bundle bundle = extras == null ? new Bundle() : extras;
        final String soundFile = bundle.getString("soundFile");

        if (soundFile != null) {
            // The file name is resolved to a path through the guide bundle and handed to
            // beepManager.
            soundPath = getGuideBundle().getFilePath(soundFile);
            beepManager.setBeepSound(soundPath, this);
        }
    }
    
    private boolean hasCamera() {
        final PackageManager pm = getPackageManager();
        boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        // Front cameras count from API 9 and any camera from API 17, so a device with only a front
        // or external camera still passes.
        if (ApiLevel.aboveEq(9)) {
            hasCamera |= pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        }
        if (ApiLevel.aboveEq(17)) {
            hasCamera |= pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        }
        return hasCamera;
    }

    void exitIfScannerUnavailable() {
        final PackageManager pm = getPackageManager();

        String error = null;

        if (!hasCamera()) {
            error = getString(R.string.CAMERA_REQUITED_FOR_SCANNER);
        }

        // The scanner needs Camera.setDisplayOrientation; without it the device is unsupported
        try {
            // Reflection probes for the method at runtime, so a device without it fails this check
            // instead of failing later.
            Camera.class.getMethod("setDisplayOrientation", int.class);
        } catch (NoSuchMethodException e) {
            // This message replaces the camera message when both checks fail.
            error = getString(R.string.LOW_VERSION_FOR_SCANNER);
        }

        if (error != null) {
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            finish();
        }
    }
    
    @Override
    protected void handleDecodeInternally(final Result rawResult, final ResultHandler resultHandler, Bitmap barcode) {
        Log.d("CaptureActivity", "Got a capture result: " + rawResult);

        beepManager.playBeepSoundAndVibrate();
        
        final ParsedResultType type = resultHandler.getType();
        if (type == ParsedResultType.URI) {
            // URI results are launched immediately, and the action dialog still appears
            // afterwards.
            UriLauncher.launch(rawResult.getText(), this);
        }

        final int buttonCount = resultHandler.getButtonCount();
        // One slot past the handler's buttons holds Cancel. With 2 handler buttons, the array has
        // 3 entries and index 2 cancels.
        final int cancelButton = buttonCount + 1;
        final String[] buttons = new String[cancelButton];
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(resultHandler.getDisplayTitle());
        for (int i = 0; i < resultHandler.getButtonCount(); i++) {
            buttons[i] = getString(resultHandler.getButtonText(i));
        }
        buttons[buttonCount] = getString(R.string.CANCEL);
        builder.setItems(buttons, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int i) {
                if (i == buttonCount) {
                    dialog.cancel();
                } else {
                    resultHandler.handleButtonPress(i);
                }
                // Every choice, Cancel included, ends the scan by finishing the activity.
                scanComplete();
            }
        
        });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    void scanComplete() {
        finish();
    }

}
