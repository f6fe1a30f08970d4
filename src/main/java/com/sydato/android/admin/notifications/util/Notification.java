/*
 * A notification record mapped from JSON by Gson, where each field is exposed under the key named
 * in its @SerializedName. It is Parcelable, so it can be passed in a Bundle or Intent. isSent
 * derives a status from the scheduled send time string.
 */
package com.sydato.android.admin.notifications.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sydato.android.util.DiffPolicy;

import org.joda.time.DateTime;

public class Notification implements Parcelable {

    /**
     * Numbers and flags are boxed, so a key absent from the JSON leaves null rather than 0 or
     * false.
     */
    @Expose
    @SerializedName("id")
    @DiffPolicy(policy = 3)
    private Integer id;

    @Expose
    @SerializedName("url")
    @DiffPolicy(policy = 3)
    private String url;

    /**
     * Timestamps stay as raw strings; only scheduledSendTime is parsed, in isSent.
     */
    @Expose
    @SerializedName("created_at")
    @DiffPolicy(policy = 3)
    private String createdAt;

    @Expose
    @SerializedName("last_updated")
    @DiffPolicy(policy = 3)
    private String lastUpdated;

    @Expose
    @SerializedName("uuid")
    @DiffPolicy(policy = 3)
    private String uuid;

    @Expose
    @SerializedName("is_push_notification")
    @DiffPolicy
    private Boolean isPushNotification;

    @Expose
    @SerializedName("push_notification_sent")
    @DiffPolicy(policy = 3)
    private Boolean pushNotificationSent;

    @Expose
    @SerializedName("title")
    @DiffPolicy
    private String title;

    @Expose
    @SerializedName("message")
    @DiffPolicy
    private String message;

    @Expose
    @SerializedName("gb_url")
    @DiffPolicy(policy = 3)
    private String gbUrl;

    @Expose
    @SerializedName("like_count")
    @DiffPolicy(policy = 3)
    private Long likeCount;

    @Expose
    @SerializedName("scheduled_send_time")
    @DiffPolicy
    private String scheduledSendTime;

    @Expose
    @SerializedName("guide")
    @DiffPolicy(policy = 3)
    private Integer guide;

    @Expose
    @SerializedName("inbox")
    @DiffPolicy(policy = 3)
    private Integer inbox;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getGbUrl() {
        return gbUrl;
    }

    public Integer getGuide() {
        return guide;
    }

    public Integer getId() {
        return id;
    }

    public Integer getInbox() {
        return inbox;
    }

    public Boolean getIsPushNotification() {
        return isPushNotification;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public Long getLikeCount() {
        return likeCount;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getPushNotificationSent() {
        return pushNotificationSent;
    }

    public String getScheduledSendTime() {
        return scheduledSendTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Counts anything scheduled no later than one minute from now as sent. Example at 12:00:
     * 12:00:30 is not after 12:01, so it returns true; 12:02 is after it, so it returns false. A
     * null or unparsable scheduledSendTime makes DateTime.parse throw.
     */
    public boolean isSent() {
        DateTime scheduledSendTimeDateTime = DateTime.parse(getScheduledSendTime());
        return !scheduledSendTimeDateTime.isAfter(DateTime.now().plusMinutes(1));
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setGbUrl(String gbUrl) {
        this.gbUrl = gbUrl;
    }

    public void setGuide(Integer guide) {
        this.guide = guide;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInbox(Integer inbox) {
        this.inbox = inbox;
    }

    public void setIsPushNotification(Boolean isPushNotification) {
        this.isPushNotification = isPushNotification;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setLikeCount(Long likeCount) {
        this.likeCount = likeCount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPushNotificationSent(Boolean pushNotificationSent) {
        this.pushNotificationSent = pushNotificationSent;
    }

    public void setScheduledSendTime(String scheduledSendTime) {
        this.scheduledSendTime = scheduledSendTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Notification(Parcel) exactly; a field added
        // to one must go in the same position in the other. Boxed fields use writeValue and
        // strings use writeString, and both carry null through.
        dest.writeValue(this.id);
        dest.writeString(this.url);
        dest.writeString(this.createdAt);
        dest.writeString(this.lastUpdated);
        dest.writeString(this.uuid);
        dest.writeValue(this.isPushNotification);
        dest.writeValue(this.pushNotificationSent);
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.gbUrl);
        dest.writeValue(this.likeCount);
        dest.writeString(this.scheduledSendTime);
        dest.writeValue(this.guide);
        dest.writeValue(this.inbox);
    }

    /**
     * Every field starts null until set or filled by deserialization.
     */
    public Notification() {
    }

    protected Notification(Parcel in) {
        // Each readValue cast must match the type written at the same position, or a
        // ClassCastException follows.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.url = in.readString();
        this.createdAt = in.readString();
        this.lastUpdated = in.readString();
        this.uuid = in.readString();
        this.isPushNotification = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.pushNotificationSent = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.title = in.readString();
        this.message = in.readString();
        this.gbUrl = in.readString();
        this.likeCount = (Long) in.readValue(Long.class.getClassLoader());
        this.scheduledSendTime = in.readString();
        this.guide = (Integer) in.readValue(Integer.class.getClassLoader());
        this.inbox = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            // The returned array holds only nulls; the framework fills it.
            return new Notification[size];
        }
    };
}
