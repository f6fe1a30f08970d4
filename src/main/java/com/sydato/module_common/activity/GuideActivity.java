package com.sydato.module_common.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.module_common.GuideParams;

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

    private GuideParams guideParams = new GuideParams((Bundle) null);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        guideParams = readGuideParams(savedInstanceState);
        guideId = guideParams.getGuideId();
        super.onCreate(savedInstanceState);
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
    @Nullable
    public String getSpaceUid() {
        return guideParams.getSpaceUid();
    }

    /**
     * Replaces the screen with a fresh one for the same intent, e.g. after the guide or its space
     * was updated, so everything is loaded again. No transition is shown.
     */
    public void restart() {
        Intent intent = getIntent();
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
