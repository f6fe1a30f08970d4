/*
 * Converts ad-hoc schedule items between the server's JSON and the local model, and also writes to
 * the local database while deserializing. deserialize copies each present field onto a fresh item
 * and looks up the stored item with the same guide, client id and user. When a meeting object is
 * present, it saves the meeting organizer and invitations. It then either reuses the stored row's
 * id or inserts the new item, and finally replaces guests unless the local copy was edited later.
 * serialize writes only non-null fields, always includes hidden, and lists guests by id.
 */
package com.sydato.android.parsing;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.android.model.Location;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleItemUtil;
import com.sydato.android.schedule.adhoc.util.MeetingInvitationUtil;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Guest;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MeetingOrganizer;
import com.sydato.persistence.MeetingWrapper;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.DateUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

/**
 * Used to serialize and deserialize ad-hoc schedule items.
 * Merges server data with local data and saves.
 */
public class AdHocScheduleItemSerializer implements JsonDeserializer<AdHocScheduleItem>, JsonSerializer<AdHocScheduleItem> {

    /**
     * JSON keys shared by both directions. The reminder is sent as "prior", and guests are written
     * by serialize but read back only through the meeting's invitations.
     */
    public static final String ID = "id";
    public static final String GUIDE_ID = "guide";
    public static final String CLIENT_ID = "client_id";
    public static final String EDITED = "edited";
    public static final String RECEIVED = "received";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String EXTERNAL_LINK = "external_link";
    public static final String LOCATION = "location";
    public static final String ALL_DAY = "all_day";
    public static final String USER = "user";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String HIDDEN = "hidden";
    public static final String PRODUCT_IDENTIFIER = "product_identifier";
    public static final String REMINDER_MINUTES_BEFORE = "prior";
    public static final String GUESTS = "guests";
    public static final String MEETING = "meeting";

    /**
     * One formatter handles start and end times in both directions, so a time written by serialize
     * parses back in deserialize.
     */
    DateTimeFormatter formatter = DateUtil.builderDateTimeFormat;

    @Override
    public AdHocScheduleItem deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        AdHocScheduleItem item = new AdHocScheduleItem();
        // Defaults to 0 so that received is set even when the key is absent or its text yields no
        // date.
        item.setReceived(0L);
        // The server id is stored as the builder id, separate from the local row id that is set
        // further down.
        item.setBuilderId(object.get(ID).getAsInt());

        if (object.has(GUIDE_ID)) {
            item.setGuideId(object.get(GUIDE_ID).getAsInt());
        }
        if (object.has(CLIENT_ID)) {
            item.setClientId(object.get(CLIENT_ID).getAsString());
        }
        if (object.has(EDITED)) {
            item.setEdited(object.get(EDITED).getAsLong());
        }
        if (object.has(RECEIVED)) {
            Date date = DateUtil.iso8601WithT_ToDate(object.get(RECEIVED).getAsString());
            if (date != null) {
                item.setReceived(date.getTime());
            }
        }
        if (object.has(PRODUCT_IDENTIFIER)) {
            item.setProductIdentifier(object.get(PRODUCT_IDENTIFIER).getAsString());
        } else {
            // Fall back to the product identifier of the locally downloaded guide.
            if (GuideSet.get().getDownloadedWithId(item.getGuideId()) != null) {
                item.setProductIdentifier(GuideSet.get().getDownloadedWithId(item.getGuideId()).getProductIdentifier());
            }
        }
        if (object.has(ALL_DAY)) {
            item.setAllDay(object.get(ALL_DAY).getAsBoolean());
        }
        if (object.has(START_TIME)) {
            item.setStartTime(formatter.parseDateTime(object.get(START_TIME).getAsString()).toDate());
        }
        if (object.has(END_TIME)) {
            item.setEndTime(formatter.parseDateTime(object.get(END_TIME).getAsString()).toDate());
        }
        if (object.has(USER)) {
            item.setUserId(object.get(USER).getAsInt());
        }
        if (object.has(NAME)) {
            item.setTitle(object.get(NAME).getAsString());
        }
        if (object.has(DESCRIPTION)) {
            item.setDescription(object.get(DESCRIPTION).getAsString());
        }
        if (object.has(EXTERNAL_LINK)) {
            item.setExternalLink(object.get(EXTERNAL_LINK).getAsString());
        }
        if (object.has(LOCATION)) {
            // The location arrives as a JSON-encoded string rather than a nested object, so it is
            // first parsed into a tree and then handed to the location deserializer; serialize
            // encodes it the same way.
            JsonElement locationJson = new Gson().fromJson(object.get(LOCATION).getAsString(), JsonElement.class);
            AdHocScheduleItemUtil.setAdHocScheduleLocationWithAddress(item, new AdHocScheduleLocationSerializer().deserialize(locationJson, Location.class, context));
        }
        if (object.has(REMINDER_MINUTES_BEFORE)) {
            item.setReminderMinutesBefore(object.get(REMINDER_MINUTES_BEFORE).getAsInt());
        }
        if (object.has(HIDDEN)) {
            item.setHidden(object.get(HIDDEN).getAsBoolean());
        }

        // The stored item is fetched before meeting handling so its meeting id can be updated in
        // the same pass and its edited time compared for guest sync.
        AdHocScheduleItem localAdHocScheduleItem = ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItemWithClientId(
                BaseGuidebookApplication.INSTANCE, item.getGuideId(), item.getClientId(), item.getUserId());

        // Stays empty when there is no meeting object, in which case the guest ids below come from
        // an empty list.
        List invitations = new ArrayList<>();
        // A meeting value that is null or not an object is ignored, just like an absent key.
        if (object.has(MEETING) && object.get(MEETING).isJsonObject()) {
            JsonObject meetingJson = object.get(MEETING).getAsJsonObject();
            MeetingWrapper meetingWrapper = new MeetingWrapperDeserializer().deserialize(meetingJson, type, context);
            invitations = meetingWrapper.getInvitations();

            item.setMeetingId(meetingWrapper.getMeetingId());
            if (null != localAdHocScheduleItem) {
                // Only the meeting id is written to the stored row; the other server fields on
                // item are not copied onto it here.
                localAdHocScheduleItem.setMeetingId(meetingWrapper.getMeetingId());

                new GuidebookDatabase(BaseGuidebookApplication.INSTANCE).newAppSession().getAdHocScheduleItemDao().update(localAdHocScheduleItem);
            }

            if (null != meetingWrapper.getMeetingOrganizer()) {
                MeetingOrganizer.saveOrganizer(
                        new GuidebookDatabase(BaseGuidebookApplication.INSTANCE).newAppSession().getMeetingOrganizerDao(),
                        meetingWrapper.getMeetingOrganizer());
            }

            // Invitations are saved under the meeting id from the wrapper, which matches the id
            // just set on the item.
            MeetingInvitationUtil.Companion.saveMeetingInvitationsAndClear(
                    BaseGuidebookApplication.INSTANCE, meetingWrapper.getMeetingId(), meetingWrapper.getInvitations());
        }

        // An existing stored item keeps its row: item takes that row's id and is not inserted, so
        // downloading the same client id again does not insert a second row through this path.
        if (null != localAdHocScheduleItem) {
            item.setId(localAdHocScheduleItem.getId());
        } else {
            new GuidebookDatabase(BaseGuidebookApplication.INSTANCE).newAppSession().getAdHocScheduleItemDao().insert(item);
        }

        // Guests are replaced from the meeting invitations unless the stored copy was edited after
        // the server copy.
        if (shouldSyncGuestsDown(localAdHocScheduleItem, item)) {
            long[] guestIdsLongs = MeetingInvitationUtil.Companion.guestIdsFromMeetingInvitations(invitations);
            AdHocScheduleItemUtil.setNewGuestsAndClearOldGuests(BaseGuidebookApplication.INSTANCE, item.getId(), guestIdsLongs);
        }

        return item;
    }

    /**
     * True when there is no stored item, when either edited value is missing, or when the stored
     * edit is not newer. For example, stored 150 and server 120 gives false, which keeps the local
     * guests; stored 120 and server 120 gives true.
     */
    private boolean shouldSyncGuestsDown(AdHocScheduleItem localItem, AdHocScheduleItem serverItem) {
        return null == localItem
                || null == localItem.getEdited()
                || null == serverItem.getEdited()
                || localItem.getEdited() <= serverItem.getEdited();
    }

    @Override
    public JsonElement serialize(AdHocScheduleItem item, Type type, JsonSerializationContext context) {
        // Null fields are omitted rather than sent as JSON null, and the server id and received
        // time are never written.
        JsonObject object = new JsonObject();
        if (item.getGuideId() != null) {
            object.addProperty(GUIDE_ID, item.getGuideId());
        }
        // Client id is left out when it is empty, not only when it is null.
        if (!TextUtils.isEmpty(item.getClientId())) {
            object.addProperty(CLIENT_ID, item.getClientId());
        }
        if (item.getEdited() != null) {
            object.addProperty(EDITED, item.getEdited());
        }
        if (item.getProductIdentifier() != null) {
            object.addProperty(PRODUCT_IDENTIFIER, item.getProductIdentifier());
        }
        if (item.getReminderMinutesBefore() != null) {
            object.addProperty(REMINDER_MINUTES_BEFORE, item.getReminderMinutesBefore());
        }
        if (item.getAllDay() != null) {
            object.addProperty(ALL_DAY, item.getAllDay());
        }
        if (item.getStartTime() != null) {
            object.addProperty(START_TIME, formatter.print(new DateTime(item.getStartTime())));
        }
        if (item.getEndTime() != null) {
            object.addProperty(END_TIME, formatter.print(new DateTime(item.getEndTime())));
        }
        if (item.getUserId() != null) {
            object.addProperty(USER, item.getUserId());
        }
        if (item.getTitle() != null) {
            object.addProperty(NAME, item.getTitle());
        }
        if (item.getDescription() != null) {
            object.addProperty(DESCRIPTION, item.getDescription());
        }
        if (item.getExternalLink() != null) {
            object.addProperty(EXTERNAL_LINK, item.getExternalLink());
        }
        // The location is encoded to a JSON string with the location serializer and stored as a
        // string property, mirroring how deserialize reads it.
        if (AdHocScheduleItemUtil.constructLocationFromAdHocScheduleItem(item) != null) {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Location.class, new AdHocScheduleLocationSerializer())
                    .create();
            object.addProperty(LOCATION, gson.toJson(AdHocScheduleItemUtil.constructLocationFromAdHocScheduleItem(item)));
        }
        // Hidden is always sent, and defaults to false when unset.
        boolean hidden = item.getHidden() != null ? item.getHidden() : false;
        object.addProperty(HIDDEN, hidden);

        // Guests are sent as a flat array of guest ids.
        if (item.getGuestList() != null) {
            List<Guest> guestList = item.getGuestList();
            JsonArray guestListJson = new JsonArray();
            for (Guest g : guestList) {
                guestListJson.add(g.getGuestId());
            }
            object.add(GUESTS, guestListJson);
        }
        return object;
    }
}
