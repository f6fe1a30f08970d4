// Stand-in for Firebase Cloud Messaging's service base class (the push service; see
// FirebaseMessaging). Google Play services starts the app's subclass, declared in the manifest for
// ACTION, with each push as the intent's extras; this base hands the push to onMessageReceived as
// a RemoteMessage, as the real one does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** The action under which the push service starts the app's messaging service. */
    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    /** A push arrived. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** The device's registration token changed. */
    public void onNewToken(String token) {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
