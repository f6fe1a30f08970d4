package com.sydato.persistence;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideSponsor;
import com.sydato.persistence.guide.GuideSponsorDao;

import java.util.List;

/**
 * One guide's sponsor banners, read from its database in a fixed order (by id), which the drawer
 * rotates through.
 */
public class SponsorPersistence {

    private final DaoSession session;

    public SponsorPersistence(DaoSession guideSession) {
        this.session = guideSession;
    }

    private List<GuideSponsor> sponsors() {
        return session.getGuideSponsorDao().queryBuilder()
                .orderAsc(GuideSponsorDao.Properties.Id)
                .list();
    }

    /**
     * How many sponsors the guide has.
     */
    public long size(long guideId) {
        return session.getGuideSponsorDao().count();
    }

    /**
     * The sponsor at this position of the rotation, or null when there is none there.
     */
    public GuideSponsor nextByIndex(long guideId, int index) {
        List<GuideSponsor> sponsors = sponsors();
        return index >= 0 && index < sponsors.size() ? sponsors.get(index) : null;
    }

    /**
     * The sponsor after the one with this id, the first again after the last. Null when the guide
     * has no sponsors; the first sponsor when the given one is no longer there.
     */
    public GuideSponsor next(long guideId, Long sponsorId) {
        List<GuideSponsor> sponsors = sponsors();
        if (sponsors.isEmpty()) {
            return null;
        }
        for (int i = 0; i < sponsors.size(); i++) {
            if (sponsors.get(i).getId().equals(sponsorId)) {
                return sponsors.get((i + 1) % sponsors.size());
            }
        }
        return sponsors.get(0);
    }
}
