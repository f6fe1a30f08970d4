/*
 * Streams a file as an OkHttp request body in 2048-byte chunks and reports upload progress.
 * writeTo runs on the thread that writes the body, but every callback is posted through a Handler
 * to the main looper, so UploadCallback methods run on the main thread.
 */
package com.sydato.android.rest.request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class FileRequestBodyWithProgress extends RequestBody {

    private File mFile;
    private String mContentType;
    private UploadCallback mListener;
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    public FileRequestBodyWithProgress(File file, String contentType) {
        mFile = file;
        mContentType = contentType;
    }

    /**
     * With the two-argument constructor mListener stays null, and each posted Runnable then does
     * nothing.
     */
    public FileRequestBodyWithProgress(File file, String contentType, UploadCallback listener) {
        mFile = file;
        mContentType = contentType;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mContentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        Handler handler = new Handler(Looper.getMainLooper());

        // Nothing is written to the sink here; only onError is posted.
        if(mFile == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onError();
                    }
                }
            });
            return;
        }

        FileInputStream in = new FileInputStream(mFile);
        try {
            long uploaded = 0;
            final long fileLength = mFile.length();
            int read;
            int lastPercent = 0;
            while ((read = in.read(buffer)) != -1) {
                // Post an update only when the whole percentage changes
                final int percent = (int) ((100 * uploaded) / fileLength);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    handler.post(new ProgressUpdater(percent));
                }

                uploaded += read;
                sink.write(buffer, 0, read);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onFinish();
                    }
                }
            });

        } finally {
            // The stream closes even when sink.write throws; in that case onFinish is not posted.
            in.close();
        }
    }

    /**
     * Holds one percent value so the main-thread callback reports the value from the moment it was
     * posted.
     */
    private class ProgressUpdater implements Runnable {
        private int mProgress;

        public ProgressUpdater(int progress) {
            mProgress = progress;
        }

        @Override
        public void run() {
            if (mListener != null) {
                mListener.onProgressUpdate(mProgress);
            }
        }
    }

    public interface UploadCallback {
        void onProgressUpdate(int percentage);
        void onFinish();
        void onError();
    }

}
