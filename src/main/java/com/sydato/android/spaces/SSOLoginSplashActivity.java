/*
 * Shows a themed splash for signing into a space chosen by uid, optionally with a guide id, both
 * passed as intent extras. onCreate uses the locally stored space when there is one, or else
 * fetches it from the spaces API, then fills the splash view. After a successful login result, a
 * space not yet stored is downloaded through DownloadSpaceActivity (request 15); otherwise it is
 * made current. launchGuide then opens the guide if an id was given and finishes with RESULT_OK.
 * spaceUid and guideId are set in onCreate and read later by result handling and launchGuide.
 */
package com.sydato.android.spaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.spaces.view.SSOLoginSplashView;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.util.router.UriLauncher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SSOLoginSplashActivity extends GuidebookActivity {

    public static final String LAUNCH_SPACE_UID_KEY = "spaceUid";
    /**
     * onActivityResult acts on a login result only when it arrives with this code; 15 is used for
     * the space download.
     */
    public static final int LOGIN_REQUEST_CODE = 11;

    private SSOLoginSplashView splashView;
    private String spaceUid;
    private int guideId;
    private SpacesManager spacesManager = SpacesManager.get();

    public static Intent makeIntent(Context context, GuideParams params) {
        Intent intent = new Intent(context, SSOLoginSplashActivity.class);
        // onCreate reads the guide id under "guideId" and the uid under LAUNCH_SPACE_UID_KEY.
        params.setAsExtras(intent);

        return intent;
    }

    /**
     * No guide id is added here, so onCreate reads -1 and launchGuide only sets the result and
     * finishes.
     */
    public static Intent makeIntent(Context context, String spaceUid) {
        Intent intent = new Intent(context, SSOLoginSplashActivity.class);
        intent.putExtra(SSOLoginSplashActivity.LAUNCH_SPACE_UID_KEY, spaceUid);

        return intent;
    }

    public static Intent makeIntentForCurrentSpace(Context context) {
        return makeIntent(context, SpacesManager.get().getCurrentSpace().getUid());
    }

    public static void startCurrentSpace(Context context) {
        context.startActivity(SSOLoginSplashActivity.makeIntentForCurrentSpace(context));
    }

    public static void startForResultCurrentSpace(Activity activity, int requestCode) {
        Intent launchSpaceIntent = makeIntentForCurrentSpace(activity);
        activity.startActivityForResult(launchSpaceIntent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results skip straight to posting the drawer close event and leave
        // the activity open.
        if (resultCode == RESULT_OK) {

            if (requestCode == LOGIN_REQUEST_CODE) {
                // A login result with RESULT_OK must carry an intent, since its extra is read
                // directly.
                if (data.getBooleanExtra("SUCCESSFUL_LOGIN", false)) {
                    // A space not stored locally is downloaded first; launchGuide runs only when
                    // that download activity returns RESULT_OK under code 15.
                    if (!spacesManager.spaceExists(spaceUid)) {
                        startActivityForResult(
                                DownloadSpaceActivity.makeIntent(this, new GuideParams(spaceUid, guideId)),
                                15);
                    } else {
                        spacesManager.setCurrentSpace(spaceUid);
                        launchGuide();
                    }
                }
            } else if (requestCode == 15) {
                launchGuide();
            }
        }

        // Posted after every result, including cancelled ones.
        new SpaceDrawerCloseEvent().post();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity by default; the splash view's
        // cancelLogin handles it instead.
        splashView.cancelLogin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sso_login_splash);
        splashView = (SSOLoginSplashView) findViewById(R.id.ssoSplash);

        Bundle extras = getIntent().getExtras();
        // Without extras nothing is loaded, spaceUid stays null and guideId keeps its field
        // default 0, not -1.
        if (extras != null) {
            // -1 marks "no guide"; getMainMessage and launchGuide both test for it.
            guideId = extras.getInt("guideId", -1);
            spaceUid = extras.getString(LAUNCH_SPACE_UID_KEY);

            if (spacesManager.spaceExists(spaceUid)) {
                setSplashView(spacesManager.getSpace(spaceUid));
            } else {
                getSpaceDetails(spaceUid);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume because the login state can change while another activity
        // is in front.
        splashView.setLogOutWarningVisibility(
                BaseSessionState.getInstance().isUserLoggedIn()
                        ? View.VISIBLE
                        : View.GONE);
    }

    private void getSpaceDetails(String uid) {
        SpacesApi api = RetrofitProvider.newBuilderApi(SpacesApi.class);
        api.getSpace(uid).enqueue(new Callback<Space>() {
            @Override
            public void onResponse(@NonNull Call<Space> call, @NonNull Response<Space> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Space space = response.body();
                    // spaceUid is replaced with the uid the server returns, so later lookups and
                    // the guide URI use that value.
                    spaceUid = space.getUid();
                    setSplashView(space);
                } else {
                    splashView.onSpaceDetailsError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Space> call, @NonNull Throwable t) {
                splashView.onSpaceDetailsError();
            }
        });
    }

    private void setSplashView(Space space) {
        splashView.setLaunchSpace(space);
        // The cast requires the space's theme object to be an AppTheme.
        applyTheme((AppTheme) space.getTheme());
        splashView.setMainMessage(getMainMessage());
        splashView.onSpaceDetailsFetched();
    }

    /**
     * The checks run in order: a non-normal build gives the app message, then a guide id gives the
     * guide message, then a stored space gives the space message; for example, a normal build with
     * guideId 42 shows the guide message whether or not the space is stored.
     */
    private String getMainMessage() {
        if (!Build.isNormal(this)) {
            return getString(R.string.SSO_APP_SPLASH_MSG);
        }

        if (guideId != -1) {
            return getString(R.string.SSO_GUIDE_SPLASH_MSG);
        }

        if (spacesManager.spaceExists(spaceUid)) {
            return getString(R.string.SSO_SPACE_SPLASH_MSG);
        }

        return getString(R.string.SSO_SPACE_FOUND_SPLASH_MSG);
    }

    private void launchGuide() {
        if (guideId != -1) {
            startActivity(UriLauncher.getIntent("gb://space/" + spaceUid + "/guide/"
                    + guideId, this));
        }
        // RESULT_OK is set even when no guide was launched, so callers using
        // startForResultCurrentSpace see success.
        setResult(RESULT_OK);
        finish();
    }
}
