/*
 * Gson writes each field under the JSON key in its annotation, so renaming a Java field leaves the
 * request unchanged.
 */
package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.SerializedName;

/** One registration (or waitlist) request for a session; force clears a conflicting registration. */
public class RegistrationBody {

    @SerializedName("guide")
    public final String productIdentifier;
    @SerializedName("session")
    public final long sessionId;
    @SerializedName("force")
    public final boolean force;
    @SerializedName("waitlist")
    public final boolean waitlist;
    /**
     * Passed through as given; this class picks no unit or clock for it.
     */
    @SerializedName("client_time")
    public final long clientTime;

    public RegistrationBody(String productIdentifier, long sessionId, boolean force, boolean waitlist, long clientTime) {
        this.productIdentifier = productIdentifier;
        this.sessionId = sessionId;
        this.force = force;
        this.waitlist = waitlist;
        this.clientTime = clientTime;
    }
}
