/*
 * Reads the space uid from the intent's GuideParams extras, starts a one-group RxDownloader
 * download for it, and keeps the subscription. Progress is ignored. Completion makes the space
 * current before finishing, and an error shows a dialog whose dismissal ends the activity as
 * cancelled. onDestroy disposes the subscription, so no download callback reaches an activity that
 * has been destroyed.
 */
package com.sydato.android.spaces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rxdownloader.RxDownloader;

import io.reactivex.disposables.Disposable;

/**
 * Downloads the space the params name, makes it current and finishes with RESULT_OK; a failed
 * download shows an error and finishes with RESULT_CANCELED.
 */
public class DownloadSpaceActivity extends GuidebookActivity {

    private Disposable download;

    public static Intent makeIntent(Context context, GuideParams params) {
        Intent intent = new Intent(context, DownloadSpaceActivity.class);
        // onCreate reads the space uid back from these extras, so callers must start the activity
        // through this factory or set the same GuideParams extras.
        params.setAsExtras(intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_space);

        String spaceUid = new GuideParams(getIntent().getExtras()).getSpaceUid();
        download = RxDownloader.getInstance().download()
                .addGroup(new SpaceDownloadGroup(spaceUid))
                .build()
                .subscribe(progress -> { },
                        error -> showError(),
                        () -> {
                            // The space is made current before RESULT_OK is set, so the caller
                            // finds it current when it handles the result.
                            SpacesManager.get().setCurrentSpace(spaceUid);
                            setResult(RESULT_OK);
                            finish();
                        });
    }

    private void showError() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
                .setPositiveButton(R.string.OK, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> {
                    // Set in the dismiss listener, so both the OK button and any other way of
                    // dismissing the dialog end with RESULT_CANCELED.
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        if (download != null) {
            download.dispose();
        }
        super.onDestroy();
    }
}
