package com.sydato.module_common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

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
        Bundle extras = intent != null ? intent.getExtras() : null;
        Object value = extras != null ? extras.get(EXTRA_ID) : null;
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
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
