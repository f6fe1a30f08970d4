// Stand-in for Google Play services' API client (play-services-base): only the connection
// callbacks the app names.
package com.google.android.gms.common.api;

import android.os.Bundle;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }
}
