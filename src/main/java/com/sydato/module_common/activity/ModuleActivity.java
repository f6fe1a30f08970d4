package com.sydato.module_common.activity;

import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.sydato.module_common.GuideParams;
import com.sydato.util.Util;

/**
 * Base of the screens that show a module (a guide menu item, or one item of a module such as a
 * session or a point of interest) of one guide. Such a screen sits on the guide: its action bar
 * shows an up arrow that closes it.
 */
public class ModuleActivity extends GuideActivity {

    private static final String EXTRA_ID = "id";

    /**
     * The id of the item the screen shows, from the "id" extra, which arrives as a number or as
     * text; -1 when it is missing or not a number.
     */
    protected long getIdFromExtras() {
        Intent intent = getIntent();
        return Util.getLong(EXTRA_ID, intent != null ? intent.getExtras() : null);
    }

    /** The id of the item the screen shows, as {@link #getIdFromExtras()} reads it. */
    protected long getId() {
        return getIdFromExtras();
    }

    /**
     * The guide the screen's extras name, read from them afresh (unlike {@link #guideId}, which is
     * kept across recreation). Its id is -1 when the extras name none.
     */
    protected GuideFromExtras getGuideFromExtras() {
        Intent intent = getIntent();
        return new GuideFromExtras(new GuideParams(intent != null ? intent.getExtras() : null).getGuideId());
    }

    /**
     * The guide named by a module screen's extras, by id.
     */
    public static final class GuideFromExtras {

        private final long guideId;

        GuideFromExtras(long guideId) {
            this.guideId = guideId;
        }

        public long getGuideId() {
            return guideId;
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The up arrow closes the screen, unless a delegate or fragment handles it first.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
