/*
 * Shows a WebFragment for the URL in the "dataSource" extra. makeFragment copies the intent extras
 * into the fragment. If the activity was launched with a data Uri, it also adds the Uri's fragment
 * (the part after '#'), still encoded, under ENCODED_FRAGMENT.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.WebFragment;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util;

/**
 * Activity that launches a WebView with a url specified by the "dataSource" extra
 */
public class WebActivity extends SingleFragmentModuleActivity {

    public static void start(Context context, String dataSource) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("dataSource", dataSource);
        context.startActivity(intent);
    }

    @Override protected Fragment makeFragment() {
        Fragment f = new WebFragment();

        Util.transferExtras(this, f);

        Uri intentUri = getIntent().getData();
        if (intentUri != null) {
            // getEncodedFragment returns null when the Uri has no '#', and that null is stored as
            // the argument.
            String encodedFragment = intentUri.getEncodedFragment();
            // getArguments is null for a fragment without arguments, so this step depends on
            // transferExtras having set a bundle.
            Bundle args = f.getArguments();
            args.putString(WebFragment.ENCODED_FRAGMENT, encodedFragment);
            f.setArguments(args);
        }

        return f;
    }
}
