// Stand-in for the Google Pay API's client (see Pay): the members the identity screen calls.
package com.google.android.gms.pay;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface PayClient {

    Task<Integer> getPayApiAvailabilityStatus(int requestType);

    void savePasses(String json, Activity activity, int requestCode);

    /** What an availability check asks about. */
    @interface RequestType {
        int SAVE_PASSES = 1;
    }

    /** Result codes of a save besides RESULT_OK and RESULT_CANCELED. */
    @interface SavePassesResult {
        int API_UNAVAILABLE = 1;
        int SAVE_ERROR = 2;
        int INTERNAL_ERROR = 3;
    }
}
