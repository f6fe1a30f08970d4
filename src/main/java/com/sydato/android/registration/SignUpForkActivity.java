/*
 * Chooser screen that sends the user to email sign-up or login and closes itself when either
 * returns. Static starters build the intent, optionally carrying a pending intent or a login
 * context extra. onCreate reads the pending intent, and onActivityResult, for the request codes it
 * checks, finishes with RESULT_CANCELED on a reset-cancel result, or with RESULT_OK followed by
 * starting the pending intent.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.android.app.activity.ResetPasswordActivity;
import com.sydato.module_common.activity.ObservableActivity;

public class SignUpForkActivity extends ObservableActivity {

    /**
     * Same value as the request code SignUpForkView uses for the login link, so login results
     * reach onActivityResult below.
     */
    public static final int LOGIN_REQUEST = 10;
    private static final String KEY_PENDING_INTENT = "pendingIntent";
    private static final String KEY_LOGIN_CONTEXT = "loginContext";
    public static final int SIGNUP_REQUEST = 647;
    @Nullable private Intent pendingIntent;


    public static Intent getIntent(Context context) {
        return new Intent(context, SignUpForkActivity.class);
    }

    public static Intent getIntent(Context context, Intent pendingIntent) {
        Intent result = getIntent(context);
        result.putExtra(KEY_PENDING_INTENT, pendingIntent);
        return result;
    }

    public static void start(Context context) {
        Intent startIntent = getIntent(context);
        // FLAG_ACTIVITY_FORWARD_RESULT passes the chooser's result on to its caller's caller.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(startIntent);
    }

    public static void startForResult(Fragment fragment, int resultOk) {
        FragmentActivity parentActivity = fragment.getActivity();

        if (parentActivity != null) {
            // startActivityFromFragment routes the result to the fragment; when the fragment has
            // no activity, nothing is started.
            parentActivity.startActivityFromFragment(fragment, getIntent(parentActivity), resultOk);
        }
    }

    public static void startForResult(Activity activity, int resultOk) {
        Intent startIntent = getIntent(activity);
        activity.startActivityForResult(startIntent, resultOk);
    }

    public static void startForResult(Activity activity, int resultCode, String context) {
        Intent signupIntent = getIntent(activity);
        signupIntent.putExtra(KEY_LOGIN_CONTEXT, context);
        activity.startActivityForResult(signupIntent, resultCode);
    }

    public static void startForResult(Fragment fragment, int resultCode, String context) {
        FragmentActivity parentActivity = fragment.getActivity();

        if (parentActivity != null) {
            Intent startIntent = getIntent(parentActivity);
            startIntent.putExtra(KEY_LOGIN_CONTEXT, context);

            parentActivity.startActivityFromFragment(fragment, startIntent, resultCode);
        }
    }

    public String getLoginContext() {
        // Returns null when the activity was started without a login context.
        if (getIntent().hasExtra(KEY_LOGIN_CONTEXT)) {
            return getIntent().getStringExtra(KEY_LOGIN_CONTEXT);
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored; a result code other than the two below
        // leaves the chooser open.
        if (requestCode == LOGIN_REQUEST || requestCode == SIGNUP_REQUEST || requestCode == 20 || requestCode == 21) {
            if (resultCode == ResetPasswordActivity.RESULT_RESET_CANCELED) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            } else if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
                // Example: login returns RESULT_OK for request 10, so the chooser sets RESULT_OK,
                // finishes, and then starts the pending intent from this context.
                if (pendingIntent != null) {
                    SignUpForkActivity.this.startActivity(pendingIntent);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_signup_fork);

        // The soft keyboard starts hidden on the chooser.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (getIntent().hasExtra(KEY_PENDING_INTENT)) {
            // The pending intent is read from the launch intent on every create.
            pendingIntent = (Intent) getIntent().getParcelableExtra(KEY_PENDING_INTENT);
        }
    }
}
