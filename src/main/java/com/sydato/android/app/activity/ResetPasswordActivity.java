/*
 * Hosts a ResetPasswordFragment through SingleFragmentActivity. The screen is started for a result
 * with the email in the extras and is titled as a password reset.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.app.fragment.ResetPasswordFragment;

public class ResetPasswordActivity extends SingleFragmentActivity {

    /**
     * Custom result code for a cancelled reset, distinct from the standard RESULT_OK and
     * RESULT_CANCELED values.
     */
    public static final int RESULT_RESET_CANCELED = 648;

    private ResetPasswordFragment fragment;

    public static void startForResult(Activity activity, String email, int requestCode) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra("email", email);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected Fragment makeFragment() {
        // Reuses the fragment held in the field and marks it retained so it survives configuration
        // changes.
        if (fragment == null) {
            fragment = new ResetPasswordFragment();
        }

        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.RESET_PASSWORD));
    }

}
