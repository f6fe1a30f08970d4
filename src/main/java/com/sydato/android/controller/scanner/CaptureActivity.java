/*
 * Base screen for barcode scanning. It fills the screen with a camera view, starts the camera in
 * onResume once camera permission is held, and closes itself if permission is refused. Each
 * decoded code is parsed into a typed result and wrapped in a handler for phone numbers, Wi-Fi
 * networks or plain text. That handler goes to the subclass's handleDecodeInternally with a null
 * bitmap. restartPreviewAfterDelay resumes the preview after a result, and onPause cancels any
 * pending resume before stopping the camera.
 */
package com.sydato.android.controller.scanner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.sydato.android.controller.scanner.result.ResultHandler;
import com.sydato.android.controller.scanner.result.TelResultHandler;
import com.sydato.android.controller.scanner.result.TextResultHandler;
import com.sydato.android.controller.scanner.result.WifiResultHandler;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.guideset.guide.Guide;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/** Full-screen camera scanner: each decoded code is parsed and handed to handleDecodeInternally. */
public abstract class CaptureActivity extends ObservableActivity implements ZXingScannerView.ResultHandler {

    private static final int REQUEST_CAMERA = 1;

    protected BeepManager beepManager;
    private ZXingScannerView scannerView;
    /**
     * A main-looper handler, so the delayed resume runs on the UI thread and onPause can cancel
     * all pending resumes at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beepManager = new BeepManager(this);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking here rather than in onCreate restarts the camera on every return to the screen;
        // after the permission dialog closes, onResume runs again and finds the permission held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, and it finishes the screen just
        // like a denial.
        if (requestCode == REQUEST_CAMERA && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing pending resumes first keeps a queued runnable from resuming the preview of a
        // stopped camera.
        handler.removeCallbacksAndMessages(null);
        scannerView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        beepManager.close();
    }

    /**
     * Null when the intent extras name no guide.
     */
    protected GuideBundle getGuideBundle() {
        Guide guide = new GuideParams(getIntent().getExtras()).getGuide();
        return guide == null ? null : guide.getBundle();
    }

    @Override
    public void handleResult(Result rawResult) {
        ParsedResult result = ResultParser.parseResult(rawResult);
        // The third argument is the barcode bitmap; none is passed.
        handleDecodeInternally(rawResult, makeResultHandler(result, rawResult), null);
    }

    private ResultHandler makeResultHandler(ParsedResult result, Result rawResult) {
        // Example: a "tel:" code parses as TEL and gets TelResultHandler. Any other type, such as
        // a web address, falls to TextResultHandler, the only one that also receives the raw
        // result.
        switch (result.getType()) {
            case TEL:
                return new TelResultHandler(this, result);
            case WIFI:
                return new WifiResultHandler(this, result);
            default:
                return new TextResultHandler(this, result, rawResult);
        }
    }

    /**
     * Each call posts its own runnable, so two calls schedule two resumes.
     */
    public void restartPreviewAfterDelay(long delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scannerView.resumeCameraPreview(CaptureActivity.this);
            }
        }, delayMs);
    }

    protected abstract void handleDecodeInternally(Result rawResult, ResultHandler resultHandler, Bitmap barcode);
}
