// Stand-in for the Google Pay API's availability answers (see Pay).
package com.google.android.gms.pay;

public @interface PayApiAvailabilityStatus {
    int AVAILABLE = 0;
    int NOT_ELIGIBLE = 2;
}
