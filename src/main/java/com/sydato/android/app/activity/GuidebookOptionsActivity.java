/*
 * Lets the user choose whether guides are stored on the SD card, and moves them when the choice
 * changes. onCreate builds the GuideStorageOptions, ticks the checkbox from the current saved
 * state and wires the two buttons. Save checks external storage, then either finishes at once or
 * runs the move behind a progress dialog, whose listener sets the result and finishes on success.
 * The static helpers simply forward to private members.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideStorageOptions;
import com.sydato.util.Util;

public class GuidebookOptionsActivity extends ObservableActivity {
    /**
     * Created in onCreate; the save handler compares the checkbox against its current setting.
     */
    private GuideStorageOptions guideStorageOptions;
    /**
     * Holds the dialog shown during a move; it is assigned before the move is requested, so both
     * listener callbacks can dismiss it.
     */
    private ProgressDialog wait = null;
    private AppCompatCheckBox saveToSD;

    private boolean hasSDCard() {
        return Util.isExternalStorageWritable();
    }

    private void refreshCheckBox() {
        boolean isFileSaved = GuideBundle.isGuidesSavedToSDCard(this);
        saveToSD.setChecked(isFileSaved);
    }

    private void setResult(boolean isSaveToSD) {
        Intent in = new Intent();
        in.putExtra("saveToSD", isSaveToSD);
        setResult(Activity.RESULT_OK, in);
    }

    /**
     * The dialog is indeterminate and cannot be cancelled, so the screen stays blocked until a
     * callback arrives. On failure the dialog is dismissed and the activity stays open with no
     * result set, letting the user try again or cancel.
     */
    private void setStorageOption(final boolean isSaveToSD) {
        wait = ProgressDialog.show(this, "", "Moving files", true, false);
        guideStorageOptions.setGuidesSavedToSDCard(isSaveToSD, new GuideStorageOptions.MoveGuidesListener() {

            @Override
            public void onMoveSuccessful() {
                getWait(GuidebookOptionsActivity.this).dismiss();
                // RESULT_OK with the boolean extra "saveToSD" is set before finish so the caller
                // receives it.
                finishWithResult(GuidebookOptionsActivity.this, isSaveToSD);
                finish();
            }

            @Override
            public void onMoveFailed(String error) {
                getWait(GuidebookOptionsActivity.this).dismiss();
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuidebookOptionsActivity.class));
    }

    private final View.OnClickListener onCancelClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishes without calling setResult.
            finish();
        }
    };

    private final View.OnClickListener onSaveClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppCompatCheckBox cb = (AppCompatCheckBox) findViewById(R.id.saveToFile);
            boolean isSaveToSD = cb.isChecked();
            // Choosing the SD card while external storage is not writable shows a toast and keeps
            // the screen open; switching back to internal storage is not checked.
            if (isSaveToSD && !isSdCardAvailable(GuidebookOptionsActivity.this)) {
                Toast.makeText(getApplicationContext(), getString(R.string.NO_EXTERNAL_STORAGE), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a change from the current setting starts a move; for example, a ticked box
            // while guides are already on the SD card just finishes.
            boolean shouldApplyStorageOption = isSaveToSD != getGuideStorageOptions(GuidebookOptionsActivity.this).isGuidesSavedToSDCard();
            if (shouldApplyStorageOption) {
                applyStorageOption(GuidebookOptionsActivity.this, cb.isChecked());
            } else {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gb_options);

        guideStorageOptions = new GuideStorageOptions(this);
        saveToSD = findViewById(R.id.saveToFile);

        refreshCheckBox();

        AppCompatButton cancelButton = findViewById(R.id.cancelOptions);
        AppCompatButton okButton = findViewById(R.id.saveOptions);
        cancelButton.setOnClickListener(onCancelClickedListener);
        okButton.setOnClickListener(onSaveClickedListener);
    }

    static GuideStorageOptions getGuideStorageOptions(GuidebookOptionsActivity activity) {
        return activity.guideStorageOptions;
    }

    static ProgressDialog getWait(GuidebookOptionsActivity activity) {
        return activity.wait;
    }

    static void applyStorageOption(GuidebookOptionsActivity activity, boolean isSaveToSD) {
        activity.setStorageOption(isSaveToSD);
    }

    static void finishWithResult(GuidebookOptionsActivity activity, boolean isSaveToSD) {
        activity.setResult(isSaveToSD);
    }

    static boolean isSdCardAvailable(GuidebookOptionsActivity activity) {
        return activity.hasSDCard();
    }

}
