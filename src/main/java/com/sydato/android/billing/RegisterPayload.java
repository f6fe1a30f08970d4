/*
 * Immutable request body that Gson serialises to snake_case JSON through the SerializedName keys.
 * RegisterPayloadFactory fills it with this install's device id, app id, Android release and
 * model.
 */
package com.sydato.android.billing;

import com.google.gson.annotations.SerializedName;

/**
 * Body of {@link BillingApi#register}: the device asking for a billing key.
 */
public class RegisterPayload {

    /**
     * Renaming a Java field is harmless, but changing a SerializedName value changes the key the
     * backend receives.
     */
    @SerializedName("device_uuid")
    private final String deviceUuid;

    @SerializedName("app_id")
    private final String appId;

    @SerializedName("platform")
    private final String platform;

    @SerializedName("os_version")
    private final String osVersion;

    @SerializedName("device_model")
    private final String deviceModel;

    /**
     * When the device asked, in milliseconds since the epoch.
     */
    @SerializedName("timestamp")
    private final long timestamp;

    /**
     * Values are stored as given, without checks. Null strings are kept and, with Gson's default
     * settings, left out of the JSON.
     */
    public RegisterPayload(String deviceUuid, String appId, String platform, String osVersion,
                           String deviceModel, long timestamp) {
        this.deviceUuid = deviceUuid;
        this.appId = appId;
        this.platform = platform;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.timestamp = timestamp;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
