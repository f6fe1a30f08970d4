/*
 * Keeps an ad hoc schedule item's stored data in step: its guest rows, its edit time and sync
 * version, and its location fields. The guest method compares the stored rows with the wanted ids.
 * The location methods copy field by field between the item and a Location model, in either
 * direction.
 */
package com.sydato.android.schedule.adhoc.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.model.Location;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Guest;
import com.sydato.persistence.GuestDao;
import com.sydato.persistence.GuidebookDatabase;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdHocScheduleItemUtil {

    /**
     * Reconciles the stored guest rows with guestIds. For example, with stored {1,2} and wanted
     * {2,3}: 2 is dropped from the lookup and kept, 3 is inserted, and 1 remains in the lookup and
     * is deleted.
     */
    public static void setNewGuestsAndClearOldGuests(Context context, long adHocScheduleItemId, long[] guestIds) {
        HashMap<Long, Guest> guestLookup = new HashMap<>();
        GuestDao guestDao = new GuidebookDatabase(context).newAppSession().getGuestDao();
        List<Guest> guestList = guestDao._queryAdHocScheduleItem_GuestList(adHocScheduleItemId);

        for (Guest guest: guestList) {
            guestLookup.put(guest.getGuestId(), guest);
        }

        // Iterating a long[] with a Long variable boxes each id, so it matches the HashMap's Long
        // keys.
        for (Long guestId: guestIds) {
            if (guestLookup.containsKey(guestId)) {
                guestLookup.remove(guestId);
            } else {
                Guest newGuest = new Guest();
                newGuest.setAdHocScheduleItemId(adHocScheduleItemId);
                newGuest.setGuestId(guestId);
                guestDao.insert(newGuest);
            }
        }

        // Whatever remains in the lookup was stored but not requested, so it is deleted.
        for (Long guestId: guestLookup.keySet()) {
            Guest guestToRemove = guestLookup.get(guestId);
            guestDao.delete(guestToRemove);
        }
    }

    public static void setEditedAndReceived(@NonNull Context context, @NonNull AdHocScheduleItem adHocScheduleItem) {
        // edited is the current time in epoch milliseconds, and received takes the next version
        // number from ScheduleUtil.
        long edited = new Date().getTime();
        adHocScheduleItem.setEdited(edited);

        long newReceived = ScheduleUtil.getAdHocScheduleItemNextVersion(context);
        adHocScheduleItem.setReceived(newReceived);
    }

    /**
     * Copies every location field except the address; setAdHocScheduleLocationWithAddress adds the
     * address.
     */
    public static void setAdHocScheduleLocation(@NonNull AdHocScheduleItem adHocScheduleItem, @NonNull Location location) {
        adHocScheduleItem.setLocationName(location.getName());
        adHocScheduleItem.setLocationLat(location.getLatitude());
        adHocScheduleItem.setLocationLon(location.getLongitude());
        adHocScheduleItem.setLocationStreet(location.getStreet());
        adHocScheduleItem.setLocationCity(location.getCity());
        adHocScheduleItem.setLocationZipcode(location.getZipcode());
        adHocScheduleItem.setLocationState(location.getState());
        adHocScheduleItem.setLocationCountry(location.getCountry());
    }

    public static void setAdHocScheduleLocationWithAddress(@NonNull AdHocScheduleItem adHocScheduleItem, @NonNull Location location) {
        setAdHocScheduleLocation(adHocScheduleItem, location);
        // The address is only overwritten when the Location has one, so a null address keeps the
        // item's existing value.
        if (location.getAddress() != null) {
            adHocScheduleItem.setLocationAddress(location.getAddress());
        }
    }

    public static Location constructLocationFromAdHocScheduleItem(AdHocScheduleItem scheduleItem) {
        Location location = new Location();

        location.setName(scheduleItem.getLocationName());
        location.setAddress(scheduleItem.getLocationAddress());
        // A null coordinate is skipped, which leaves the new Location's own default in place.
        if (scheduleItem.getLocationLat() != null) {
            location.setLatitude(scheduleItem.getLocationLat());
        }
        if (scheduleItem.getLocationLon() != null) {
            location.setLongitude(scheduleItem.getLocationLon());
        }
        location.setStreet(scheduleItem.getLocationStreet());
        location.setCity(scheduleItem.getLocationCity());
        location.setZipcode(scheduleItem.getLocationZipcode());
        location.setState(scheduleItem.getLocationState());
        location.setCountry(scheduleItem.getLocationCountry());

        return location;
    }

}
