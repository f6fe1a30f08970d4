/*
 * Lets the admin edit a session description as plain text and hands it back through the activity
 * result. The caller starts it for a result with REQUEST_CODE, optionally passing the current
 * text. The save action returns the edited text under DESCRIPTION_KEY with RESULT_OK, while the up
 * arrow finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.sydato.android.admin.sessions.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.ui.util.ActionBarUtil;

/**
 * Plain-text editor of a session description; saving returns the text as "description" with RESULT_OK.
 */
public class AdminEditSessionDescriptionActivity extends GuideActivity {

    public static final String DESCRIPTION_KEY = "description";
    public static final int REQUEST_CODE = 1337;

    public static void start(Activity activity, int guideId) {
        start(activity, guideId, null);
    }

    public static void start(Activity activity, int guideId, String description) {
        Intent intent = new Intent(activity, AdminEditSessionDescriptionActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        // A null description leaves the extra out, and onCreate then shows an empty field.
        if (description != null) {
            intent.putExtra(DESCRIPTION_KEY, description);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private EditText description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_edit_session_description);
        description = (EditText) findViewById(R.id.description);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);
        // Only on a fresh start: after recreation the EditText restores its own text and cursor,
        // which the intent's text would otherwise overwrite.
        if (savedInstanceState == null) {
            String text = getIntent().getStringExtra(DESCRIPTION_KEY);
            description.setText(text);
            // Places the cursor after the last character, or at 0 when no text was passed.
            description.setSelection(text != null ? text.length() : 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.adminAction) {
            Intent result = new Intent();
            // The text is returned even when empty, so clearing the field and saving yields an
            // empty string.
            result.putExtra(DESCRIPTION_KEY, description.getText().toString());
            setResult(RESULT_OK, result);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
