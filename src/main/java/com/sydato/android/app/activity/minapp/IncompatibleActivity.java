package com.sydato.android.app.activity.minapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.module_common.activity.GuidebookActivity;

/**
 * Tells the user that this version of the app is no longer supported by the backend (see
 * {@link Compatibility}), with the backend's message when it sent one, and offers to open the
 * app's store page to update.
 */
public class IncompatibleActivity extends GuidebookActivity {

    private static final String EXTRA_MESSAGE = "message";

    /**
     * @param message the backend's explanation, or null to show the default one
     */
    public static void start(Context context, @Nullable String message) {
        Intent intent = new Intent(context, IncompatibleActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incompatible);

        ((TextView) findViewById(R.id.incompatibleTitle))
                .setText(getString(R.string.INCOMPATIBLE_VERSION_TITLE, getString(R.string.application_name)));

        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        ((TextView) findViewById(R.id.incompatibleMessage))
                .setText(TextUtils.isEmpty(message) ? getString(R.string.INCOMPATIBLE_VERSION_MESSAGE) : message);

        findViewById(R.id.incompatibleUpdate).setOnClickListener(v -> openStorePage());
    }

    /**
     * Opens the app's page in the store app, or on the store's website without one.
     */
    private void openStorePage() {
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
                // No app can show the page; the screen stays as it is.
            }
        }
    }
}
