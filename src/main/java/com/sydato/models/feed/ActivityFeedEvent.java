package com.sydato.models.feed;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.NaturalKey;

import java.util.Date;

/**
 * An alert of the current user's notification center: another user tagged them, liked or
 * commented on their content, or acted on a meeting invitation.
 */
public class ActivityFeedEvent {

    public enum EVENT_TYPE {
        @SerializedName("user_tagged_other_user") USER_TAGGED_OTHER_USER,
        @SerializedName("user_liked_content") USER_LIKED_CONTENT,
        @SerializedName("user_posted_comment") USER_POSTED_COMMENT,
        @SerializedName("user_meeting_invite") USER_MEETING_INVITE,
        @SerializedName("user_meeting_accepted") USER_MEETING_ACCEPTED,
        @SerializedName("user_meeting_rejected") USER_MEETING_REJECTED,
        @SerializedName("meeting_deleted_from_schedule") MEETING_DELETED_FROM_SCHEDULE
    }

    @SerializedName("id")
    private long id;

    @SerializedName("event_type")
    private EVENT_TYPE eventType;

    /**
     * The user who caused the event.
     */
    @SerializedName("user_first_name")
    private String userFirstName;

    @SerializedName("user_last_name")
    private String userLastName;

    @SerializedName("user_avatar")
    private String userAvatar;

    /**
     * Backend name of the content type of the content the event is about.
     */
    @SerializedName("content_type")
    private String contentType;

    @SerializedName("object_id")
    private int objectId;

    /**
     * Name of the content, such as the title of a deleted meeting.
     */
    @SerializedName("entity_name")
    private String entityName;

    @SerializedName("guide_id")
    private int guideId;

    @SerializedName("guide_name")
    private String guideName;

    /**
     * Uid of the guide's space; null means the current space.
     */
    @SerializedName("space_uid")
    private String spaceUid;

    @SerializedName("read")
    private boolean read;

    @SerializedName("time")
    private Date time;

    public long getId() {
        return id;
    }

    public EVENT_TYPE getEventType() {
        return eventType;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getContentTypeString() {
        return contentType;
    }

    /**
     * Null when the backend name is not a known content type.
     */
    public NaturalKey.ContentType getContentType() {
        return NaturalKey.getContentTypeForString(contentType);
    }

    public int getObjectId() {
        return objectId;
    }

    public String getEntityName() {
        return entityName;
    }

    public int getGuideId() {
        return guideId;
    }

    public String getGuideName() {
        return guideName;
    }

    public String getSpaceUid() {
        return spaceUid;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public Date getTime() {
        return time;
    }
}
