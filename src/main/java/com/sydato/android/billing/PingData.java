package com.sydato.android.billing;

import com.google.gson.annotations.SerializedName;

/**
 * Body of {@link BillingApi#ping}: one guide session of this device. The id is the stored ping's,
 * which the answer ({@link PingResponse}) names back so the ping can be deleted.
 */
public class PingData {

    @SerializedName("id")
    private final long id;

    @SerializedName("product_identifier")
    private final String productIdentifier;

    @SerializedName("space_uid")
    private final String spaceUid;

    /**
     * Null (and left out) for a signed-out user.
     */
    @SerializedName("user_id")
    private final Integer userId;

    /**
     * When the guide session started, in milliseconds since the epoch.
     */
    @SerializedName("start_time")
    private final Long startTime;

    @SerializedName("device_uuid")
    private final String deviceUuid;

    @SerializedName("app_id")
    private final String appId;

    @SerializedName("platform")
    private final String platform;

    public PingData(long id, String productIdentifier, String spaceUid, Integer userId, Long startTime,
                    String deviceUuid, String appId, String platform) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.spaceUid = spaceUid;
        this.userId = userId;
        this.startTime = startTime;
        this.deviceUuid = deviceUuid;
        this.appId = appId;
        this.platform = platform;
    }

    public long getId() {
        return id;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getSpaceUid() {
        return spaceUid;
    }

    public Integer getUserId() {
        return userId;
    }

    public Long getStartTime() {
        return startTime;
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
}
