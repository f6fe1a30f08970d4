/*
 * Supplies the title, subtitle, quick info, image, location, map pin and rating flag for a guide's
 * details screen from the guide entity and its per-guide persistence. The constructor loads the
 * guide's first venue and builds a single pin from it, and getPins returns that pin. The address
 * subtitle and the coordinates are looked up again on each call rather than cached, so they
 * reflect the current persistence for the guide's id.
 */
package com.sydato.android.app.activity.guide.details.guide;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.model.QuickInfoItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.VenuePersistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.util.Util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GuideDetailsContext extends DetailsContext {
    private final Pin pin;
    public GuideDetailsContext(Context context, Guide guide) {
        super(context, guide);
        DaoSession session = Persistence.GUIDE_SESSION.get(guide.getId());
        // Expects the guide session to hold at least one venue; with an empty venue table get(0)
        // throws IndexOutOfBoundsException and the context cannot be built.
        pin = Pin.getVenuePin(session.getGuideVenueDao().loadAll().get(0));
    }

    @Override
    public QuickInfoItem[] getQuickInfo() {
        // The quick info is stored as a JSON array string and decoded with Gson on every call, so
        // callers get a fresh array each time; a guide with no quick info yields an empty array
        // instead of null.
        if (guide.getQuickInfo() != null) {
            QuickInfoItem[] items = new Gson().fromJson(guide.getQuickInfo(), QuickInfoItem[].class);
            return items;
        } else {
            return new QuickInfoItem[0];
        }
    }

    @Override
    public String getLinks() {
        // Guides have no links, so callers always receive null here.
        return null;
    }

    @Override
    public String getType() {
        return "guide";
    }

    @Override
    public String getTitle() {
        return guide.getName();
    }

    @Override
    public String getSubtitle() {
        Long id = guide.getId();
        // Venue data is looked up by the guide's own id, both to pick the persistence and the
        // venue within it.
        final VenuePersistence venuePersistence = Persistence.VENUE_PERSISTENCE.get(id);
        final GuideVenue venue = venuePersistence.getVenue(id);

        // The address is built inside out: city with state, then the zip code, then the street on
        // its own line. Each venue field is trimmed, and a missing field counts as empty.
        final String city = Util.joinStrings(", ", new String[]{trimOrEmpty(venue.getCity()), trimOrEmpty(venue.getState())});
        final String locality = Util.joinStrings(" ", new String[]{city, trimOrEmpty(venue.getZipcode())});
        final String address = Util.joinStrings("\n", new String[]{trimOrEmpty(venue.getStreet()), locality});

        // An address that joins to an empty string is reported as null, so callers can tell "no
        // subtitle" apart from a blank one.
        return TextUtils.isEmpty(address) ? null : address;
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    @Override
    public long getId() {
        return guide.getId();
    }

    @Override
    public String getDescription() {
        return guide.getDescription();
    }

    @Override
    public String getImage() {
        return guide.getCoverPath();
    }

    @Override
    public String getLocation() {
        // The location name comes from the pin built in the constructor, resolved against the
        // guide's current session.
        return pin.getLocationName(Persistence.GUIDE_SESSION.get(guide.getId()));
    }

    @Override
    public float getLocationLat() {
        // Each call reloads every venue and reads the first one's latitude, matching the venue the
        // pin was built from; the longitude below does the same.
        return Persistence.GUIDE_SESSION.get(guide.getId()).getGuideVenueDao().loadAll().get(0).getLatitude();
    }

    @Override
    public float getLocationLon() {
        return Persistence.GUIDE_SESSION.get(guide.getId()).getGuideVenueDao().loadAll().get(0).getLongitude();
    }

    @Override
    public List<Pin> getPins() {
        if (pin == null)
            return Collections.emptyList();
        return Arrays.asList(pin);
    }

    @Override
    public boolean isRatingEnabled() {
        // Rating is a per-guide option read from persistence on each call, so a change to the
        // option shows up without rebuilding this context.
        return Persistence.GUIDE_OPTION_PERSISTENCE.get(guide.getId()).rating();
    }
}
