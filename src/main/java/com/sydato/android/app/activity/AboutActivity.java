/*
 * Shows the app's about screen. It fills in a version label and wires three rows: two open the
 * privacy policy or the terms of service in WebViewActivity, and the third opens the open-source
 * license list. The version text uses one of two format strings depending on Build.isNormal. The
 * up arrow closes the screen.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.BuildConfig;
import com.sydato.android.R;
import com.sydato.android.registration.LegalUtilKt;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.buildType.Build;

public class AboutActivity extends ObservableActivity {

    private TextView guidebookVersion;
    private View privacyPolicy;
    private View termsOfService;
    private View openSourceLicenses;

    /**
     * Loads the URL from LegalUtilKt in WebViewActivity, titled with the localized policy name;
     * the terms handler below works the same way.
     */
    private void onPrivacyPolicyClicked() {
        WebViewActivity.start(this, LegalUtilKt.getPrivacyPolicyUrl(this), getString(R.string.PRIVACY_POLICY));
    }

    private void onTermsOfServiceClicked() {
        WebViewActivity.start(this, LegalUtilKt.getTermsOfServiceUrl(this), getString(R.string.TERMS_OF_SERVICE));
    }

    private void onOpenSourceLicensesClicked() {
        OpenSourceActivity.start(this);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        // Enabling home-as-up is what delivers android.R.id.home to onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The version label must be found before the branch below fills it at the end of onCreate.
        guidebookVersion = (TextView) findViewById(R.id.guidebookVersion);

        privacyPolicy = findViewById(R.id.privacyPolicy);
        privacyPolicy.setOnClickListener(v -> onPrivacyPolicyClicked());

        termsOfService = findViewById(R.id.termsOfService);
        termsOfService.setOnClickListener(view -> onTermsOfServiceClicked());

        openSourceLicenses = findViewById(R.id.openSourceLicenses);
        openSourceLicenses.setOnClickListener(view -> onOpenSourceLicensesClicked());

        String versionText;
        // Normal builds format the app name and version. Every other build also passes
        // BuildConfig.GB_VERSION_TAG, so the branded string resource takes three arguments where
        // the normal one takes two.
        if (Build.isNormal(this)) {
            versionText = getString(
                    R.string.ABOUT_ACTIVITY_APP_VERSION,
                    getString(R.string.application_name),
                    BuildConfig.VERSION_NAME
            );
        } else {
            versionText = getString(
                    R.string.ABOUT_ACTIVITY_BRANDED_APP_VERSION,
                    getString(R.string.application_name),
                    BuildConfig.VERSION_NAME,
                    BuildConfig.GB_VERSION_TAG
            );
        }

        guidebookVersion.setText(versionText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Finishing pops this screen and returns to whatever started it on the back stack.
            case android.R.id.home:
                finish();
                return true;
        }
        // Every other item falls through to the base class.
        return super.onOptionsItemSelected(item);
    }

}
