/*
 * Downloads a list of media URLs one after another on a background thread and reports the result
 * to a DialogProgressListener on the main thread. show(Activity, List) resets the state, shows the
 * progress dialog and starts the thread. The worker and the UI share cancelled and progress
 * through volatile fields, and every view or listener call is posted through mainHandler.
 */
package com.sydato.android.app.activity.tour.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads a tour's missing media files with a progress dialog that can be cancelled. */
public class DownloadMediaDialogFragment extends DialogFragment {

    private static final String TAG = "DownloadMediaDialogFragment";
    /**
     * Progress is kept as a fraction from 0 to 1 and scaled by this for the ProgressBar, so 0.25
     * shows as 250.
     */
    private static final int PROGRESS_MAX = 1000;

    public interface DialogProgressListener {
        void onComplete(long duration);

        void onError(float downloadProgress, long duration);

        void onCancelled(float downloadProgress, long duration);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> urls = new ArrayList<>();
    private DialogProgressListener listener;
    private ProgressBar progressBar;
    /**
     * The Cancel button sets this on the main thread, and the worker reads it before each file and
     * each buffer read, hence volatile.
     */
    private volatile boolean cancelled;
    private volatile float progress;
    private long startTime;

    public static DownloadMediaDialogFragment newInstance() {
        return new DownloadMediaDialogFragment();
    }

    public void setDialogProgressListener(DialogProgressListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, List<String> mediaUrls) {
        // Does nothing while the dialog is already added, so a second call cannot start a second
        // download thread.
        if (isAdded() || !(activity instanceof FragmentActivity)) {
            return;
        }
        urls.clear();
        urls.addAll(mediaUrls);
        cancelled = false;
        progress = 0f;
        startTime = SystemClock.elapsedRealtime();
        setCancelable(false);
        show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
        // The worker gets its own copy of the URLs and the application context, so refilling urls
        // or the activity going away does not touch the running thread.
        download(activity.getApplicationContext(), new ArrayList<>(urls));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(PROGRESS_MAX);
        progressBar.setProgress((int) (progress * PROGRESS_MAX));
        int padding = getResources().getDimensionPixelSize(R.dimen.tour_media_download_padding);
        progressBar.setPadding(padding, padding, padding, padding);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.TOUR_MEDIA_DOWNLOADING)
                .setView(progressBar)
                .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelled = true;
                    }
                })
                .create();
    }

    private void download(final Context context, final List<String> mediaUrls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                try {
                    // The loop stops before the next file once cancelled is set; a cancel in the
                    // middle of a file is handled inside downloadFile, and the result is then
                    // reported as CANCELLED.
                    for (int i = 0; i < mediaUrls.size() && !cancelled; i++) {
                        downloadFile(client, context, mediaUrls.get(i), i, mediaUrls.size());
                    }
                    finish(cancelled ? State.CANCELLED : State.COMPLETE);
                } catch (IOException e) {
                    // Any I/O or HTTP failure ends the whole batch; files already renamed into
                    // place stay on disk.
                    finish(State.ERROR);
                }
            }
        }, TAG).start();
    }

    private void downloadFile(OkHttpClient client, Context context, String url, int index, int count) throws IOException {
        File target = TourMediaFileManager.getLocalFile(context, url);
        // Bytes go to a .part file first, so the path from getLocalFile exists only after a file
        // has been fully written and renamed.
        File partial = new File(target.getPath() + ".part");
        if (!target.getParentFile().exists() && !target.getParentFile().mkdirs()) {
            throw new IOException("Cannot create " + target.getParent());
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            long length = response.body().contentLength();
            long read = 0;
            byte[] buffer = new byte[16384];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(partial)) {
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    // Overall fraction is (index + fraction of this file) / count: with 4 files,
                    // half of the third file (index 2) gives (2 + 0.5) / 4 = 0.625. A file of
                    // unknown length counts as 0 until the next file starts.
                    float fileProgress = length > 0 ? (float) read / length : 0f;
                    setProgress((index + fileProgress) / count);
                }
            }
        }
        // On cancel the partial file is deleted and nothing is renamed.
        if (cancelled) {
            partial.delete();
        } else if (!partial.renameTo(target)) {
            throw new IOException("Cannot move " + partial);
        }
    }

    /**
     * Stores the fraction for the listener callbacks and posts the bar update to the main thread,
     * since the worker must not touch views; the bar is null until the dialog has been created.
     */
    private void setProgress(final float value) {
        progress = value;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setProgress((int) (value * PROGRESS_MAX));
                }
            }
        });
    }

    private enum State { COMPLETE, ERROR, CANCELLED }

    private void finish(final State state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Dismisses only if still attached, and the state-loss variant lets this run even
                // after the activity has saved its state.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
                long duration = SystemClock.elapsedRealtime() - startTime;
                if (listener == null) {
                    return;
                }
                if (state == State.COMPLETE) {
                    listener.onComplete(duration);
                } else if (state == State.ERROR) {
                    listener.onError(progress, duration);
                } else {
                    listener.onCancelled(progress, duration);
                }
            }
        });
    }
}
