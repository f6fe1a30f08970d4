package com.sydato.module_common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * Base of the screens that show something of one guide. The guide is named by the
 * {@link GuideParams} in the screen's extras, and kept across recreation.
 */
public class GuideActivity extends GuidebookActivity {

    /**
     * The id of the screen's guide, set when the screen is created; -1 when the screen was opened
     * without one.
     */
    public long guideId = -1;

    /**
     * The screen's guide, set when the screen is created; null when the guide named by the
     * screen's parameters is not downloaded on the device.
     */
    public Guide guide;

    /**
     * The product identifier of {@link #guide}, or null without a guide.
     */
    public String productIdentifier;

    /**
     * Told whenever a guide screen is created with its guide.
     */
    public interface OnGuideOpenListener {
        void onGuideOpen(Context context, Guide guide);
    }

    @Nullable
    private static OnGuideOpenListener onGuideOpenListener;

    private GuideParams guideParams = new GuideParams((Bundle) null);

    /**
     * Sets what happens when a guide screen opens (at application start: the guide becomes the
     * app's open guide). Null removes it.
     */
    public static void setOnGuideOpenListener(@Nullable OnGuideOpenListener listener) {
        onGuideOpenListener = listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        guideParams = readGuideParams(savedInstanceState);
        guideId = guideParams.getGuideId();
        guide = guideParams.getGuide();
        productIdentifier = guide != null ? guide.getProductIdentifier() : null;
        OnGuideOpenListener listener = onGuideOpenListener;
        if (guide != null && listener != null) {
            listener.onGuideOpen(this, guide);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The screen's guide; null when it is not on the device.
     */
    public Guide getGuide() {
        return guide;
    }

    /**
     * The extras name the guide; without them the saved state does.
     */
    private GuideParams readGuideParams(@Nullable Bundle savedInstanceState) {
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (GuideParams.containsGuide(extras)) {
            return new GuideParams(extras);
        }
        return new GuideParams(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putAll(guideParams.toBundle());
        super.onSaveInstanceState(outState);
    }

    /**
     * The space the guide was opened in, or null when the screen was not given one.
     */
    public String getSpaceUid() {
        return guideParams.getSpaceUid();
    }

    /**
     * Replaces the screen with a fresh one for the same intent, e.g. after the guide or its space
     * was updated, so everything is loaded again. No transition is shown. A screen already
     * finishing is not replaced again, so one update restarts it once.
     */
    public void restart() {
        if (isFinishing()) {
            return;
        }
        Intent intent = getIntent();
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
