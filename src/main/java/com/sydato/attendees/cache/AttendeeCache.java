/*
 * Stores one guide's attendees in a guide-scoped cache named "attendees", keyed by attendee id,
 * and keeps a last-update-check time in its metadata that deleteAll resets to zero.
 */
package com.sydato.attendees.cache;

import android.content.Context;

import com.sydato.models.Attendee;
import com.sydato.persistence.cache.GuideSpecificCache;

import java.util.List;

public final class AttendeeCache extends GuideSpecificCache<Attendee> {

    private static final String DB_NAME = "attendees";

    public AttendeeCache(Context context, String guideId) {
        super(context, DB_NAME, guideId, null);
    }

    public List<Attendee> getAttendees() {
        return readAll();
    }

    public Attendee getAttendee(int attendeeId) {
        // Uses the same key format as generateKey(Attendee), so a lookup by id finds the stored
        // entry; id 42 gives "accountId:42".
        return read(generateKey(attendeeId));
    }

    public void updateLastTimeChecked(long lastTimeCheckedMs) {
        writeMetadata("last_update_check_ms", lastTimeCheckedMs);
    }

    @Override
    public boolean deleteAll(boolean deleteFiles) {
        boolean result = super.deleteAll(deleteFiles);

        // Reset the update timestamp
        writeMetadata("last_update_check_ms", 0);

        return result;
    }

    @Override
    protected String generateKey(final Attendee model) {
        return generateKey(model.getId());
    }

    private String generateKey(int attendeeId) {
        return String.format("accountId:%d", attendeeId);
    }
}
