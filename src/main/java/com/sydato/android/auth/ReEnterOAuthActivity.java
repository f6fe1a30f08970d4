package com.sydato.android.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry point of an OAuth redirect back into the app. The redirect may arrive from the browser in
 * another task; this activity, which shows nothing, hands the authorization code to the
 * {@link CompleteOAuthActivity} waiting in the app's task and closes.
 */
public class ReEnterOAuthActivity extends Activity {

    private static final String KEY_CODE = "code";

    /**
     * An intent that delivers the authorization code to the OAuth flow in progress.
     */
    public static Intent createFinishIntent(Context context, String code) {
        Intent intent = new Intent(context, ReEnterOAuthActivity.class);
        intent.putExtra(KEY_CODE, code);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance already forwarded the code.
        if (savedInstanceState == null) {
            String code = getIntent().getStringExtra(KEY_CODE);
            startActivity(CompleteOAuthActivity.createFinishIntent(this, code));
        }
        finish();
    }
}
