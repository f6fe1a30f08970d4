/*
 * Tells the user the download failed and forwards the two buttons to an ActionClickListener: Try
 * again calls onPositive and Cancel calls onNegative. The listener is a plain field that is not
 * saved with the fragment, so a fragment the system recreates calls neither method until
 * setActionClickListener is called again.
 */
package com.sydato.android.app.activity.tour.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;

/** Tells that the tour media download failed and offers to try again. */
public class RetryDownloadMediaDialogFragment extends DialogFragment {

    private static final String TAG = "RetryDownloadMediaDialogFragment";

    public interface ActionClickListener {
        void onNegative();

        void onPositive();
    }

    private ActionClickListener listener;

    public static RetryDownloadMediaDialogFragment newInstance() {
        return new RetryDownloadMediaDialogFragment();
    }

    public void setActionClickListener(ActionClickListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        // A fragment that is already added is not shown again, and an activity that is not a
        // FragmentActivity has no support fragment manager, so the call is silently ignored.
        if (!isAdded() && activity instanceof FragmentActivity) {
            show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.TOUR_MEDIA_DOWNLOAD_FAILED)
                .setMessage(R.string.ERROR_CHECK_CONNECTION)
                .setPositiveButton(R.string.TRY_AGAIN, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, a tap still closes the dialog, since AlertDialog
                        // buttons dismiss it after the click handler runs.
                        if (listener != null) {
                            listener.onPositive();
                        }
                    }
                })
                .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegative();
                        }
                    }
                })
                .create();
    }
}
