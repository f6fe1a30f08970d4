/*
 * Login screen that hosts a LoginView. The static helpers launch it, some for a result, optionally
 * with a login-context string or an email. onCreate reads these extras and passes them to the
 * view, turning on invite mode when an email is present. onActivityResult passes success on from
 * the screens it launches for request codes 19 to 22 by finishing with the same result.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.android.app.activity.ResetPasswordActivity;
import com.sydato.module_common.activity.ObservableActivity;

public class LoginActivity extends ObservableActivity {
    private static final String KEY_LOGIN_CONTEXT = "login_context";
    private static final String KEY_EMAIL = "email";

    private String loginContext;
    private String email;


    public static void start(final Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Only this overload adds flags. FORWARD_RESULT sends any result this screen sets to the
        // activity that started the caller. NEW_TASK allows context to be a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void start(final Context context, final String loginContext) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.KEY_LOGIN_CONTEXT, loginContext);
        context.startActivity(intent);
    }

    public static void startForResult(final Activity activity, final int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    public static void startForResultWithEmail(final Activity activity, final int requestCode, final String email) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.KEY_EMAIL, email);

        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(final Activity activity, final int requestCode, final String loginContext) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.KEY_LOGIN_CONTEXT, loginContext);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns without launching when the fragment has no activity. Otherwise the result is routed
     * back to the fragment rather than to its activity.
     */
    public static void startForResult(final Fragment fragment, final int requestCode) {
        final FragmentActivity activity = fragment.getActivity();

        if (activity == null) {
            return;
        }

        activity.startActivityFromFragment(fragment,
                new Intent(activity, LoginActivity.class),
                requestCode);
    }

    /**
     * Null when the screen was started without a login-context extra.
     */
    public String getLoginContext() {
        return loginContext;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 19, 21 and 22 finish only on RESULT_OK. Code 20 also passes on
        // RESULT_RESET_CANCELED. Any other result leaves this screen open.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == ResetPasswordActivity.RESULT_RESET_CANCELED) {
                setResult(ResetPasswordActivity.RESULT_RESET_CANCELED);
                finish();
            }
        } else if (requestCode == 19) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before calling setContentView
        this.loginContext = getIntent().getStringExtra(KEY_LOGIN_CONTEXT);
        this.email = getIntent().getStringExtra(KEY_EMAIL);

        setContentView(R.layout.view_login);

        // Assumes the layout's container view is a LoginView; a different view type there would
        // make this cast throw.
        final LoginView loginView = (LoginView) findViewById(R.id.container);
        loginView.setLoginContext(loginContext);
        loginView.setEmail(email);
        // Invite mode is on only for a non-empty email: a missing extra or "" turns it off.
        loginView.setIsInvite(!TextUtils.isEmpty(email));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
