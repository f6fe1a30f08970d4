/*
 * Turns the camera into a QR code reader and sorts each code it reads. Decoded text goes to the
 * identity parser first. Text that is not an identity code is turned into an intent by
 * UriLauncher, and the listener gets it only when that intent is not null. While scanning is off
 * or no listener is set, results are dropped, but the preview is resumed after every result either
 * way.
 */
package com.sydato.android.qrscanner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sydato.android.identity.util.IdentityScanParser;
import com.sydato.models.scanning.IdentityScanResult;
import com.sydato.util.router.UriLauncher;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/** Camera QR scanner handing identity codes and app-openable codes to its listener. */
public class QRScannerView extends ZXingScannerView implements ZXingScannerView.ResultHandler {

    public interface Listener {
        void onIntentScanned(Intent intent);

        void onIdentityScanned(IdentityScanResult result);
    }

    private final IdentityScanParser parser = new IdentityScanParser();
    private Listener listener;
    /**
     * Starts true. While it is false, decoded codes are ignored but the camera keeps running.
     */
    private boolean scanning = true;
    private int insetTop;
    private int insetBottom;

    public QRScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only QR codes are decoded; the scanner does not look for other barcode formats.
        setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
        setResultHandler(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public int getInsetTop() {
        return insetTop;
    }

    /**
     * The insets become top and bottom padding. Each setter applies both values again and keeps
     * the current left and right padding.
     */
    public void setInsetTop(int insetTop) {
        this.insetTop = insetTop;
        setPadding(getPaddingLeft(), insetTop, getPaddingRight(), insetBottom);
    }

    public int getInsetBottom() {
        return insetBottom;
    }

    public void setInsetBottom(int insetBottom) {
        this.insetBottom = insetBottom;
        setPadding(getPaddingLeft(), insetTop, getPaddingRight(), insetBottom);
    }

    @Override
    public void startCamera() {
        // The handler is set again on every start, so results come back to this view each time the
        // camera starts.
        setResultHandler(this);
        super.startCamera();
    }

    /**
     * Answers at once through the callback, with whether the device reports a camera flash.
     */
    public void deviceHasFlash(Function1<? super Boolean, Unit> callback) {
        callback.invoke(getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH));
    }

    @Override
    public void handleResult(Result rawResult) {
        String text = rawResult.getText();
        if (scanning && listener != null && text != null) {
            try {
                listener.onIdentityScanned(parser.parse(text));
            } catch (IdentityScanParser.ParseException e) {
                Intent intent = UriLauncher.getIntent(text, getContext());
                if (intent != null) {
                    listener.onIntentScanned(intent);
                }
            }
        }
        // ZXingScannerView delivers no more results until the preview is resumed, so this also
        // runs for codes that were ignored or could not be used.
        resumeCameraPreview(this);
    }
}
