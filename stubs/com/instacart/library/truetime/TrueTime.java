// Stand-in for TrueTime (com.github.instacart.truetime-android, JitPack only, not served here),
// which syncs the time with an NTP server. There is no NTP server here, and the app only configures
// TrueTime (its chain never calls initialize()), so, as with the library in that case, the time is
// never synchronised: isInitialized() stays false and now() throws, and callers use the device
// clock.
package com.instacart.library.truetime;

import android.content.Context;

import java.util.Date;

public class TrueTime {

    private static final TrueTime INSTANCE = new TrueTime();

    private Context cacheContext;
    private int connectionTimeoutMillis = 30_000;
    private String ntpHost = "1.us.pool.ntp.org";

    public static TrueTime build() {
        return INSTANCE;
    }

    /** Whether the time has been synchronised with an NTP server; never here. */
    public static boolean isInitialized() {
        return false;
    }

    /** The synchronised time; throws until the time is synchronised, as the library does. */
    public static Date now() {
        throw new IllegalStateException("You need to call init() on TrueTime at least once.");
    }

    public synchronized TrueTime withSharedPreferencesCache(Context context) {
        this.cacheContext = context;
        return this;
    }

    public synchronized TrueTime withConnectionTimeout(int timeoutInMillis) {
        this.connectionTimeoutMillis = timeoutInMillis;
        return this;
    }

    public synchronized TrueTime withNtpHost(String ntpHost) {
        this.ntpHost = ntpHost;
        return this;
    }
}
