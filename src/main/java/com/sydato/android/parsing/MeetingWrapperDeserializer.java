/*
 * Turns the meeting JSON of an ad-hoc schedule item into a MeetingWrapper of meeting id, organizer
 * and invitations. The meeting and guide ids are read first because both are passed down:
 * readOrganizer stamps the meeting id on the organizer, and each invitation parsed by the shared
 * MeetingInvitationDeserializer takes them as fallbacks. The guide id is used only for those
 * fallbacks and is not kept in the wrapper.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MeetingOrganizer;
import com.sydato.persistence.MeetingWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the meeting an ad-hoc schedule item carries:
 * <pre>
 * { "id": 12, "guide": 4567,
 *   "organizer": { "id": 89, "first_name": "Ada", "last_name": "Lovelace", "avatar": "https://..." },
 *   "invitations": [ { "id": 31, "guest": 90, "status": "pending" } ] }
 * </pre>
 * The organizer's "id" is its user id. Organizer and invitations belong to this meeting, so they
 * get its id (and invitations its guide) where they do not name their own. A missing organizer
 * gives null, missing invitations an empty list.
 */
public class MeetingWrapperDeserializer implements JsonDeserializer<MeetingWrapper> {

    /**
     * ID and ORGANIZER_USER_ID share the key "id" but are looked up in different objects: the
     * meeting and its organizer.
     */
    public static final String ID = "id";
    public static final String GUIDE = "guide";
    public static final String ORGANIZER = "organizer";
    public static final String INVITATIONS = "invitations";

    public static final String ORGANIZER_USER_ID = "id";
    public static final String ORGANIZER_FIRST_NAME = "first_name";
    public static final String ORGANIZER_LAST_NAME = "last_name";
    public static final String ORGANIZER_AVATAR = "avatar";

    /**
     * Called directly rather than through the context, so invitations are parsed the same way
     * whatever adapters Gson has registered; it holds no state, so one instance serves every call.
     */
    private final MeetingInvitationDeserializer invitationDeserializer = new MeetingInvitationDeserializer();

    @Override
    public MeetingWrapper deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("A meeting must be a JSON object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        // Boxed so that a missing id stays null and reaches the organizer and invitations as null
        // rather than 0.
        Integer meetingId = has(object, ID) ? object.get(ID).getAsInt() : null;
        Integer guideId = has(object, GUIDE) ? object.get(GUIDE).getAsInt() : null;

        MeetingOrganizer organizer = null;
        // An organizer that is not an object is ignored like a missing one, leaving it null.
        if (has(object, ORGANIZER) && object.get(ORGANIZER).isJsonObject()) {
            organizer = readOrganizer(object.getAsJsonObject(ORGANIZER), meetingId);
        }

        List<MeetingInvitation> invitations = new ArrayList<>();
        // An invitations value that is not an array gives the same empty list as a missing one.
        if (has(object, INVITATIONS) && object.get(INVITATIONS).isJsonArray()) {
            JsonArray array = object.getAsJsonArray(INVITATIONS);
            for (JsonElement element : array) {
                MeetingInvitation invitation = invitationDeserializer.deserialize(element, MeetingInvitation.class, context);
                if (invitation == null) {
                    continue;
                }
                // Example: meeting 12 in guide 4567 with invitation {"id": 31, "guest": 90} gives
                // that invitation meeting 12 and guide 4567; an invitation naming its own meeting
                // keeps it.
                if (invitation.getMeetingId() == null) {
                    invitation.setMeetingId(meetingId);
                }
                if (invitation.getGuideId() == null) {
                    invitation.setGuideId(guideId);
                }
                invitations.add(invitation);
            }
        }
        return new MeetingWrapper(meetingId, organizer, invitations);
    }

    private static MeetingOrganizer readOrganizer(JsonObject object, Integer meetingId) {
        MeetingOrganizer organizer = new MeetingOrganizer();
        organizer.setMeetingId(meetingId);
        if (has(object, ORGANIZER_USER_ID)) {
            organizer.setUserId(object.get(ORGANIZER_USER_ID).getAsInt());
        }
        if (has(object, ORGANIZER_FIRST_NAME)) {
            organizer.setFirstName(object.get(ORGANIZER_FIRST_NAME).getAsString());
        }
        if (has(object, ORGANIZER_LAST_NAME)) {
            organizer.setLastName(object.get(ORGANIZER_LAST_NAME).getAsString());
        }
        if (has(object, ORGANIZER_AVATAR)) {
            organizer.setAvatar(object.get(ORGANIZER_AVATAR).getAsString());
        }
        return organizer;
    }

    private static boolean has(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull();
    }
}
