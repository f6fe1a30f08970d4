/*
 * Builds a debug settings screen from R.xml.debug_settings and links each preference key to a test
 * action. The actions launch a typed URL, open the terms, role-granted and offboarding screens,
 * copy build values, or force a crash. Every key looked up here must exist in that XML, because
 * each findPreference result is used without a null check.
 */
package com.sydato.android.app.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.sydato.android.R;
import com.sydato.android.offboarding.OffboardingActivity;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.android.registration.TermsAgreementActivity;
import com.sydato.android.session_verification.AttendanceManagerRoleGrantedActivity;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.TextFieldBoxEditText;
import com.sydato.util.ClipboardUtil;
import com.sydato.util.router.UriLauncher;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Key in the fragment's shared preferences that holds the last URL launched, so the dialog
     * opens prefilled with it.
     */
    private static final String KEY_LAST_GBURL = "last_gburl";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.debug_settings);
        findPreference("gburl").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                View featureView = LayoutInflater.from(requireContext())
                        .inflate(R.layout.view_gburl_dialog, null);
                TextFieldBoxEditText editText = featureView.findViewById(R.id.gbUrl);

                // The text field is filled before the dialog is built. On first use it gets an
                // empty string.
                SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();
                editText.setText(sharedPrefs.getString(KEY_LAST_GBURL, ""));

                new AlertDialog.Builder(getContext())
                        .setTitle("Enter GBURL")
                        .setPositiveButton("Launch", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Blank input skips saving and launching. The builder's button
                                // handling closes the dialog anyway, so the user must reopen it to
                                // try again.
                                if(editText.getText().toString().isEmpty()) {
                                    return;
                                }

                                dialog.dismiss();
                                // Saves the URL before launching, so it is remembered even if the
                                // launch call throws.
                                sharedPrefs.edit().putString(KEY_LAST_GBURL, editText.getText().toString()).apply();
                                UriLauncher.launch(editText.getText().toString(), getContext());
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setView(featureView)
                        .create().show();
                return true;
            }
        });

        findPreference("tos").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the terms screen with a plain ACTION_VIEW intent and the IGNORE sign-up
                // flow.
                TermsAgreementActivity.start(requireContext(),
                        new Intent(Intent.ACTION_VIEW),
                        SignUpMetrics.SignUpFlow.IGNORE);
                return true;
            }
        });

        findPreference("newRole").setOnPreferenceClickListener(preference -> {
            // Uses the global GUIDE and CURRENT_USER as they are at the moment of the click.
            AttendanceManagerRoleGrantedActivity.start(requireContext(), GlobalsUtil.GUIDE, GlobalsUtil.CURRENT_USER);
            return true;
        });

        findPreference("startOffboarding").setOnPreferenceClickListener(preference -> {
            OffboardingActivity.Companion.start(getContext());
            return true;
        });

        findPreference("build_values").setOnPreferenceClickListener(preference -> {
            // Copies the collected build values to the clipboard under the label "XML".
            String buildValues = new SettingsDebugBuildValues(getContext()).build();
            ClipboardUtil.copyText(getContext(), "XML", buildValues);
            return true;
        });

        findPreference("crash").setOnPreferenceClickListener(preference -> {
            // Sends a log line, a non-fatal exception and three custom keys before crashing, so
            // the crash report carries all of them.
            CrashLogger.log("This is a crashlytics test");
            CrashLogger.logException(new Exception("Test Exception"));
            CrashLogger.setInt("Int", 5);
            CrashLogger.setBool("Bool", true);
            CrashLogger.setString("String", "pizza");

            // The throw escapes the click handler and crashes the app, so this lambda never
            // returns.
            throw new RuntimeException("RuntimeException for Testing purposes");
        });
    }
}
