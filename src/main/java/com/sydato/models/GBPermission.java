package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/**
 * Permissions the backend grants the current user in a guide. The JSON names are the ones the
 * backend lists for the user's guide permissions.
 */
public enum GBPermission {
    /** Open the admin area of the guide in the app. */
    @SerializedName("mobile_admin") MOBILE_ADMIN,
    /** Add, edit and delete sessions from the app. */
    @SerializedName("mobile_admin_edit_sessions") MOBILE_ADMIN_EDIT_SESSIONS,
    /** Invite attendees to the guide from the app. */
    @SerializedName("mobile_admin_guide_invite_attendee") MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE,
    /** Publish pending changes of the guide. */
    @SerializedName("guide_publish") GUIDE_PUBLISH,
    /** Send and schedule push notifications to the guide's users. */
    @SerializedName("guide_message_users") GUIDE_MESSAGE_USERS,
    /** Verify session attendance by scanning attendee badges. */
    @SerializedName("guide_verify_attendee") GUIDE_VERIFY_ATTENDEE
}
