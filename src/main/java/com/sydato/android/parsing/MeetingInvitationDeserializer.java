/*
 * Builds a MeetingInvitation from one JSON object, setting each field only when its key is present
 * and not JSON null, so absent values stay null for callers to fill in.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.persistence.MeetingInvitation;

import java.lang.reflect.Type;

/**
 * Reads a meeting invitation:
 * <pre>
 * { "id": 31, "meeting": 12, "guide": 4567, "guest": 89, "status": "accepted" }
 * </pre>
 * "guest" is the invited user's id and "status" the guest's answer ("pending", "accepted",
 * "rejected"), kept as sent. Missing keys leave their field null.
 */
public class MeetingInvitationDeserializer implements JsonDeserializer<MeetingInvitation> {

    public static final String ID = "id";
    public static final String MEETING = "meeting";
    public static final String GUIDE = "guide";
    public static final String GUEST = "guest";
    public static final String STATUS = "status";

    @Override
    public MeetingInvitation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Returning null for JSON null lets MeetingWrapperDeserializer skip null entries in an
        // invitations array; a non-object value throws instead and fails the whole read.
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("A meeting invitation must be a JSON object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        MeetingInvitation invitation = new MeetingInvitation();
        // The id is read as a long, while the meeting, guide and guest ids are read as ints.
        if (has(object, ID)) {
            invitation.setId(object.get(ID).getAsLong());
        }
        if (has(object, MEETING)) {
            invitation.setMeetingId(object.get(MEETING).getAsInt());
        }
        if (has(object, GUIDE)) {
            invitation.setGuideId(object.get(GUIDE).getAsInt());
        }
        if (has(object, GUEST)) {
            invitation.setGuestId(object.get(GUEST).getAsInt());
        }
        if (has(object, STATUS)) {
            invitation.setStatus(object.get(STATUS).getAsString());
        }
        return invitation;
    }

    /**
     * An explicit null is treated like a missing key, so it leaves the field null instead of
     * failing the getAs call.
     */
    private static boolean has(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull();
    }
}
