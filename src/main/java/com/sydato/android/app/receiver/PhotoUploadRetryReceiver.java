package com.sydato.android.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.feature.photos.upload.PhotoUploadTask;

/**
 * Takes the tap on a failed photo upload's notification ({@link #RETRY}, whose extras are the
 * upload's bundle) and uploads the photo again.
 */
public class PhotoUploadRetryReceiver extends BroadcastReceiver {

    public static final String RETRY = "com.google.android.app.receiver.PhotoUploadRetryReceiver.RETRY";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            new PhotoUploadTask(context.getApplicationContext(), intent.getExtras()).execute();
        }
    }
}
