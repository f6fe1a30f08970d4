/*
 * A short-lived screen that switches the app to the space whose uid is in its extras. A locally
 * known space goes to SpaceUpdater.checkForUpdate. Otherwise the space is fetched from the API in
 * the background and handed to SwitchSpaceInteractor, with this activity as listener.
 * onSpaceSwitchComplete finishes with RESULT_OK and, if a section was requested, opens the home
 * page there. onCancelSSOFlow finishes with RESULT_CANCELED. Fetch errors show a dialog, and entry
 * and exit use the "hold" animation.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.spaces.LaunchSpaceUpdateListener;
import com.sydato.android.spaces.view.SwitchSpaceInteractor;
import com.sydato.common.presenter_utils.DebugLogger;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.update.SpaceUpdater;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Callback;

public class SwitchSpaceActivity extends ObservableActivity implements SwitchSpaceInteractor.SwitchSpaceListener {
    private static final String SPACE_UID_KEY = "SPACE_UID";
    private static final String SPACE_HOME_PAGE = "SPACE_HOME_PAGE";
    /**
     * Request code that callers may use when starting this activity for a result. This class never
     * reads it.
     */
    public static int SWITCH_SPACE_REQUEST_CODE = 1030;

    private SpacesManager spacesManager = SpacesManager.get();
    /**
     * Built during construction, before onCreate. The activity is passed both as context and as
     * the listener.
     */
    private SpaceUpdater spaceUpdater = new SpaceUpdater(
            RetrofitProvider.newBuilderApi(SpacesApi.class),
            new LaunchSpaceUpdateListener(this, this),
            new DebugLogger()
    );

    public static Intent makeIntent(Context context, String spaceUid) {
        Intent intent = new Intent(context, SwitchSpaceActivity.class);
        intent.putExtra(SPACE_UID_KEY, spaceUid);
        return intent;
    }

    /**
     * Adds a section id. When the SPACE_HOME_PAGE extra is present, a successful switch opens the
     * home page at that section.
     */
    public static Intent makeIntent(Context context, String spaceUid, String sectionId) {
        Intent intent = makeIntent(context, spaceUid);
        intent.putExtra(SPACE_HOME_PAGE, sectionId);
        return intent;
    }

    /**
     * Retrofit on Android runs these callbacks on the main thread. Success needs both a 2xx
     * response and a non-null body; anything else shows the error dialog, and the activity stays
     * open.
     */
    private void getSpaceDetails(Context context, String spaceUid) {
        SpacesApi api = RetrofitProvider.newBuilderApi(SpacesApi.class);

        retrofit2.Call<Space> call = api.getSpace(spaceUid);
        call.enqueue(new Callback<Space>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<Space> call,
                                   @NonNull retrofit2.Response<Space> response) {
                Space space = response.body();

                if (response.isSuccessful() && space != null) {
                    SwitchSpaceInteractor switchSpaceInteractor = new SwitchSpaceInteractor(context,
                            SwitchSpaceActivity.this);
                    switchSpaceInteractor.switchSpace(space);
                } else {
                    showErrorDialog(context, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN);
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<Space> call, @NonNull Throwable t) {
                showErrorDialog(context, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN);
            }
        });
    }

    private void showErrorDialog(Context context, int errorMessage) {
        // The OK button only closes the dialog; the activity is not finished.
        new AlertDialog.Builder(context)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.OK, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both RESULT_CANCELED and RESULT_OK close this screen, and other codes leave it open. No
        // result of its own is set here.
        if (resultCode == RESULT_CANCELED) {
            finish();
        } else if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCancelSSOFlow() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enters with no animation while the screen below holds in place.
        overridePendingTransition(0, R.anim.hold);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras nothing is started, and the activity stays open.
        if (extras != null) {
            String spaceUid = extras.getString(SPACE_UID_KEY);
            if (!spacesManager.spaceExists(spaceUid)) {
                getSpaceDetails(this, spaceUid);
            } else {
                spaceUpdater.checkForUpdate(spacesManager.getSpace(spaceUid));
            }
        }
    }

    @Override
    public void onSpaceSwitchComplete(String spaceUid) {
        // if intent includes a section launch request
        // after switch, open home page with desired section
        if (getIntent().hasExtra(SPACE_HOME_PAGE)) {
            // The home page is started before finish, so it is placed above this closing screen.
            Intent intent = HomeActivity.makeIntent(this, spaceUid, getIntent().getStringExtra(SPACE_HOME_PAGE));
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
    }
}
