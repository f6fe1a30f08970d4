// Stand-in for the Google Pay API's pass saving to Google Wallet (play-services-pay; not served,
// and it needs Google Play services and a Wallet account). Only what the identity screen calls: it
// says saving passes is available and accepts every pass it is asked to save, keeping its JSON in
// getSavedPasses(); the wallet's own confirmation screen is not shown, so no result comes back.
package com.google.android.gms.pay;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class Pay {

    private static List<String> savedPasses;

    private Pay() {
    }

    public static PayClient getClient(Context context) {
        return new PayClient() {
            @Override
            public Task<Integer> getPayApiAvailabilityStatus(int requestType) {
                return Tasks.forResult(PayApiAvailabilityStatus.AVAILABLE);
            }

            @Override
            public void savePasses(String json, Activity activity, int requestCode) {
                getSavedPasses().add(json);
            }
        };
    }

    /** The passes saved to the wallet, as their JSON, in order. */
    public static synchronized List<String> getSavedPasses() {
        if (savedPasses == null) {
            savedPasses = new ArrayList<>();
        }
        return savedPasses;
    }
}
