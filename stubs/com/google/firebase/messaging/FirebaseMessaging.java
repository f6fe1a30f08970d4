// Stand-in for Firebase Cloud Messaging, the push service: there is none on this machine (no
// Google Play services, no Firebase project), so the one instance hands out no token: getToken()
// fails, and the app runs on without push, as it does on a device where registration fails.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forException(new java.io.IOException("No push service on this machine"));
    }
}
