package com.sydato.persistence;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guide.GuideVenueDao;

import java.util.List;

/**
 * Where a guide takes place: the venue row of its database.
 */
public class VenuePersistence {

    private final DaoSession session;

    /**
     * @param guideSession the guide's database session; null for a guide that has none, which
     *                     then has no venue
     */
    public VenuePersistence(DaoSession guideSession) {
        this.session = guideSession;
    }

    /**
     * The guide's venue: the venue row stored under the guide's id, or else the first one. Null
     * when the guide has no venue.
     */
    public GuideVenue getVenue(Long guideId) {
        if (session == null) {
            return null;
        }
        GuideVenueDao dao = session.getGuideVenueDao();
        GuideVenue venue = guideId != null ? dao.load(guideId) : null;
        if (venue == null) {
            List<GuideVenue> venues = dao.queryBuilder().orderAsc(GuideVenueDao.Properties.Id).limit(1).list();
            venue = venues.isEmpty() ? null : venues.get(0);
        }
        return venue;
    }
}
