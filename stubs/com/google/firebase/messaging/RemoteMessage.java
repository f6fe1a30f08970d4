// Stand-in for Firebase Cloud Messaging's push message (see FirebaseMessagingService): the data of
// a push, its string extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (bundle.get(key) instanceof String) {
                    data.put(key, bundle.getString(key));
                }
            }
        }
    }

    /** The push's data, key to value. */
    public Map<String, String> getData() {
        return data;
    }
}
