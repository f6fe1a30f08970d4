// Stand-in for Firebase Cloud Messaging, the push service: there is none on this machine (no
// Google Play services, no Firebase project). The one instance of the process hands out a
// registration token of its own, made when the instance is, so the app's own registration runs
// and subscribes its channels with the app's backend.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = "standin-" + UUID.randomUUID();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
