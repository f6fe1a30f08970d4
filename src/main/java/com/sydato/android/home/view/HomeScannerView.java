/*
 * Wraps the QR scanner for the home screen with a close button and a flash toggle over its top
 * corners, and serves as its own scan listener. Window insets set insetTop, which moves both
 * buttons below the status bar, grows the measured height in portrait and is passed on through
 * setInsetTop. A scanned identity pauses scanning behind a dialog; a scanned intent stops
 * scanning, posts ScanEndedEvent and launches that intent. Showing and hiding fade the view over
 * 300ms, and hiding marks a fade-out that showing again can cancel.
 */
package com.sydato.android.home.view;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.sydato.android.R;
import com.sydato.android.home.event.ScanEndedEvent;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.qrscanner.QRScannerView;
import com.sydato.models.scanning.IdentityScanResult;
import com.sydato.ui.ui.animation.EmptyAnimatorListener;
import com.sydato.ui.util.DrawableUtil;

import kotlin.Unit;

public class HomeScannerView extends QRScannerView implements QRScannerView.Listener {
    private ImageView close;
    private ImageView flash;

    /**
     * Top system window inset in pixels, 0 until the first insets arrive; params built before then
     * use the margin alone.
     */
    private int insetTop = 0;

    /**
     * True while a fade-out started by setVisibility has not yet applied the hidden visibility.
     */
    private boolean hiding = false;

    public HomeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        close = createImageView(context, R.drawable.ic_cancel_24, Gravity.START);
        close.setContentDescription(getResources().getString(R.string.CLOSE));

        close.setOnClickListener(view -> onCloseClicked());

        flash = createImageView(context, R.drawable.ic_flash_24, Gravity.END);
        flash.setContentDescription(getResources().getString(R.string.ENABLE_FLASH));

        flash.setOnClickListener(view -> toggleFlash());

        addView(close);
        addView(flash);

        setListener(this);

        // The buttons' top margins are fixed in their layout params, so new params are built from
        // each new inset; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, insets) -> {
            insetTop = insets.getSystemWindowInsetTop();

            close.setLayoutParams(createImageViewParams(Gravity.START));
            flash.setLayoutParams(createImageViewParams(Gravity.END));

            setInsetTop(insetTop);

            return insets;
        });
    }

    private AppCompatImageView createImageView(Context context, @DrawableRes int resId, int gravity) {
        AppCompatImageView imageView = new AppCompatImageView(context);
        imageView.setBackgroundResource(R.drawable.ripple_round);
        imageView.setImageDrawable(DrawableUtil.tintColorInt(context, resId, Color.WHITE));

        imageView.setLayoutParams(createImageViewParams(gravity));
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        int padding = getResources().getDimensionPixelSize(R.dimen.app_home_action_strip_button_padding);
        imageView.setPadding(padding, padding, padding, padding);

        return imageView;
    }

    private FrameLayout.LayoutParams createImageViewParams(int gravity) {
        final int size = getResources().getDimensionPixelSize(R.dimen.home_scanner_view_button_size);
        final int margin = getResources().getDimensionPixelSize(R.dimen.home_scanner_view_button_padding);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // Gravity picks the left or right corner while both buttons stay at the top, each with the
        // same margin on all sides plus the inset on top.
        params.gravity = gravity | Gravity.TOP;
        params.topMargin = insetTop + margin;
        params.bottomMargin = margin;
        params.leftMargin = margin;
        params.rightMargin = margin;

        return params;
    }

    protected void onCloseClicked() {
        new ScanEndedEvent().post();
    }

    @Override
    public void onIdentityScanned(IdentityScanResult identity) {
        // Pause scanning
        setScanning(false);

        // The callback runs when the dialog finishes, and scanning resumes 500ms after that.
        new IdentityScanOutsideGuideDialogBuilder(getContext(), () -> {
            // When dialog is complete, resume scanning after 500ms.
            postDelayed(() -> setScanning(true), 500);
        }).show();
    }

    protected void onIntentFound(Intent intent) {
        // If the intent carries download extras, set their download method to scan
        final String key = FetchGuideDetailsActivity.Companion.getDownloadExtrasKey();

        // Only intents that carry download extras are rewritten, with the download method set to
        // "scan" and stored back under the same key.
        if (intent.hasExtra(key)) {
            DownloadExtras extras = intent.getParcelableExtra(key);

            intent.putExtra(key, extras.buildUpon()
                .downloadMethod("scan")
                .build());
        }

        // The scan-ended event is posted before the activity starts.
        new ScanEndedEvent().post();

        getContext().startActivity(intent);
    }

    @Override
    public void onIntentScanned(Intent intent) {
        setScanning(false);

        onIntentFound(intent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSize > heightSize) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // In portrait the view is exactly as tall as it is wide plus the inset, so 1080px wide
            // with a 63px inset measures 1143px high; in landscape the parent's specs pass through
            // unchanged.
            int totalSize = widthSize + insetTop;
            int totalSpec = MeasureSpec.makeMeasureSpec(totalSize, MeasureSpec.EXACTLY);

            super.onMeasure(widthMeasureSpec, totalSpec);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Repeating the current visibility is ignored, so no animation restarts, unless a fade-out
        // is still running and the view is shown again.
        if (visibility != getVisibility() || (hiding && visibility == View.VISIBLE)) {
            if (visibility == View.VISIBLE) {
                hiding = false;
                // Alpha is set to 0 before the view becomes visible, so the fade-in starts from
                // transparent.
                setAlpha(0f);

                super.setVisibility(visibility);

                animate()
                        .alpha(1f)
                        .setDuration(300L)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(new EmptyAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                setAlpha(1f); // Maintain view visibility with alpha
                            }
                        })
                        .start();
            } else {
                setAlpha(1f);
                // super.setVisibility waits until the fade ends, so the view stays visible and
                // keeps its space while it fades.
                hiding = true;

                animate()
                        .alpha(0f)
                        .setDuration(300L)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(new EmptyAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // If the view was shown again during the fade, hiding is already
                                // false and the hidden visibility is skipped.
                                if (hiding) {
                                    hiding = false;
                                    setAlpha(0f);

                                    HomeScannerView.super.setVisibility(visibility);
                                }
                            }
                        })
                        .start();
            }
        }
    }

    @Override
    public void startCamera() {
        super.startCamera();

        // The flash button is shown only when the device reports a flash; the callback returns
        // Unit because it is a Kotlin function.
        deviceHasFlash(hasFlash -> {
            flash.setVisibility(hasFlash ? View.VISIBLE : View.GONE);

            return Unit.INSTANCE;
        });
    }

    @Override
    public void toggleFlash() {
        super.toggleFlash();

        // The label is read after the toggle, so it names the next action: disable when the flash
        // is on, enable when it is off.
        boolean on = getFlash();

        flash.setContentDescription(getResources().getString(on ? R.string.DISABLE_FLASH : R.string.ENABLE_FLASH));
    }
}
