/*
 * Opens an authorization URL in a Custom Tab, remembers the URL's state parameter, and turns later
 * intents sent back to this activity into a result for whoever started it. A start intent launches
 * the tab for a result. A finish intent carrying a code ends the activity with RESULT_OK and that
 * code. A cancel intent, or the tab coming back canceled, ends it with RESULT_CANCELED. A finish
 * or cancel intent is handled by onNewIntent when an existing instance receives it, or by onCreate
 * when a new instance is created.
 */
package com.sydato.android.auth;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;

public class CompleteOAuthActivity extends ObservableActivity {

    /**
     * Extra key for the authorization code, used both in the incoming finish intent and in the
     * result intent returned to the caller.
     */
    public static final String KEY_CODE = "code";

    private static final String KEY_URL = "url";
    private static final String KEY_CANCEL = "cancel";
    private static final int CUSTOM_TAB_REQUEST_CODE = 340;

    /** The state parameter of the authorization URL opened last; its redirect must carry it back. */
    private static String sentState;

    /**
     * Returns whatever onCreate last read from the URL's "state" query parameter. It is null until
     * an instance has been created from a start intent, and also null if that URL had no state
     * parameter.
     */
    public static String getSentState() {
        return sentState;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an instance already in the task,
     * including the browser tab, so the code reaches that instance. FLAG_ACTIVITY_FORWARD_RESULT
     * keeps the sender's result target.
     */
    public static Intent createFinishIntent(Context context, String code) {
        Intent intent = new Intent(context, CompleteOAuthActivity.class);
        intent.putExtra(KEY_CODE, code);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Only a boolean marker is set; onCreate and onNewIntent check for the key's presence, not its
     * value.
     */
    public static Intent createCancelIntent(Context context) {
        Intent intent = new Intent(context, CompleteOAuthActivity.class);
        intent.putExtra(KEY_CANCEL, true);
        return intent;
    }

    public static Intent createStartIntent(Context context, String url) {
        Intent intent = new Intent(context, CompleteOAuthActivity.class);
        intent.putExtra(KEY_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_complete_oauth);

        // The extras are checked in a fixed order: URL first, then cancel, then anything else is
        // treated as a finish with a code.
        if (getIntent().hasExtra(KEY_URL)) {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .enableUrlBarHiding()
                    .setToolbarColor(ContextCompat.getColor(this, R.color.navbar_bgd))
                    .setShowTitle(true)
                    .setInstantAppsEnabled(false)
                    .setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_cancel_24))
                    .build();

            customTabsIntent.intent.setData(Uri.parse(getIntent().getStringExtra(KEY_URL)));
            // The state is read again on every creation with a URL, so the static value is
            // restored when the activity is recreated.
            sentState = customTabsIntent.intent.getData().getQueryParameter("state");
            // On recreation the tab is already open, so launching it again would stack a second
            // browser tab.
            if (savedInstanceState == null) {
                startActivityForResult(customTabsIntent.intent, CUSTOM_TAB_REQUEST_CODE);
            }
        } else if (getIntent().hasExtra(KEY_CANCEL)) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // The code may be null if the intent has no code extra; RESULT_OK is still returned.
            String code = getIntent().getStringExtra(KEY_CODE);

            Intent intent = new Intent();
            intent.putExtra(KEY_CODE, code);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A code extra takes precedence over a cancel extra. An intent with neither leaves the
        // activity running.
        if (intent.hasExtra(KEY_CODE)) {
            String code = intent.getStringExtra(KEY_CODE);

            Intent resultIntent = new Intent();
            resultIntent.putExtra(KEY_CODE, code);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else if (intent.hasExtra(KEY_CANCEL)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a canceled return from the tab is handled, by sending a cancel intent to this
        // activity. That intent is handled by onNewIntent or by onCreate, like any other cancel
        // intent.
        if (requestCode == CUSTOM_TAB_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            startActivity(createCancelIntent(this));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
