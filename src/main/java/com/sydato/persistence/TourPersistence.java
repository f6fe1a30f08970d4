package com.sydato.persistence;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourDao;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourMediaDao;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guide.GuideTourMediaTrackDao;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopDao;
import com.sydato.persistence.guide.GuideTourStopImage;
import com.sydato.persistence.guide.GuideTourStopImageDao;
import com.sydato.persistence.guide.GuideTourStopPoint;
import com.sydato.persistence.guide.GuideTourStopPointDao;

import java.util.ArrayList;
import java.util.List;

/**
 * One guide's tours, read from its database: the tours, their stops (in rank order) with the path
 * points leading to each stop and the stop's images, and the audio tracks with the media each
 * track has for each stop.
 */
public class TourPersistence {

    private final DaoSession session;

    public TourPersistence(DaoSession guideSession) {
        this.session = guideSession;
    }

    /**
     * The guide's tours, by id.
     */
    public List<GuideTour> getGuideTours() {
        return session.getGuideTourDao().queryBuilder()
                .orderAsc(GuideTourDao.Properties.Id)
                .list();
    }

    /**
     * The tour with this id, or null.
     */
    public GuideTour getGuideTour(long tourId) {
        return session.getGuideTourDao().load(tourId);
    }

    /**
     * The ids of the tours of the guide whose database this is.
     */
    public List<Long> getTourIds(long guideId) {
        List<Long> ids = new ArrayList<>();
        for (GuideTour tour : getGuideTours()) {
            ids.add(tour.getId());
        }
        return ids;
    }

    /**
     * The tour's stops in the order they are walked (by rank).
     */
    public List<GuideTourStop> getTourStops(long tourId) {
        return session.getGuideTourStopDao().queryBuilder()
                .where(GuideTourStopDao.Properties.TourId.eq(tourId))
                .orderAsc(GuideTourStopDao.Properties.Rank, GuideTourStopDao.Properties.Id)
                .list();
    }

    public GuideTourStop getTourStop(long tourStopId) {
        return session.getGuideTourStopDao().load(tourStopId);
    }

    /**
     * The tour's stop with this rank, or null when it has none.
     */
    public GuideTourStop getTourStopByRank(long tourId, double rank) {
        List<GuideTourStop> stops = session.getGuideTourStopDao().queryBuilder()
                .where(GuideTourStopDao.Properties.TourId.eq(tourId), GuideTourStopDao.Properties.Rank.eq(rank))
                .orderAsc(GuideTourStopDao.Properties.Id)
                .limit(1)
                .list();
        return stops.isEmpty() ? null : stops.get(0);
    }

    /**
     * The points of the path leading to the stop, in order.
     */
    public List<GuideTourStopPoint> getTourStopPoints(long tourStopId) {
        return session.getGuideTourStopPointDao().queryBuilder()
                .where(GuideTourStopPointDao.Properties.TourStopId.eq(tourStopId))
                .orderAsc(GuideTourStopPointDao.Properties.Id)
                .list();
    }

    public List<GuideTourStopImage> getTourStopImages(long tourStopId) {
        return session.getGuideTourStopImageDao().queryBuilder()
                .where(GuideTourStopImageDao.Properties.TourStopId.eq(tourStopId))
                .orderAsc(GuideTourStopImageDao.Properties.Id)
                .list();
    }

    /**
     * The audio tracks the tour can be taken with.
     */
    public List<GuideTourMediaTrack> getTourMediaTracks(long tourId) {
        return session.getGuideTourMediaTrackDao().queryBuilder()
                .where(GuideTourMediaTrackDao.Properties.TourId.eq(tourId))
                .orderAsc(GuideTourMediaTrackDao.Properties.Id)
                .list();
    }

    /**
     * Every media file of one track of the tour (one per stop that has media on the track).
     */
    public List<GuideTourMedia> getTourMedia(long tourId, long trackId) {
        return session.getGuideTourMediaDao().queryBuilder()
                .where(GuideTourMediaDao.Properties.TourId.eq(tourId), GuideTourMediaDao.Properties.TrackId.eq(trackId))
                .orderAsc(GuideTourMediaDao.Properties.Id)
                .list();
    }

    /**
     * The stop's media on the track. When the track has none for the stop and
     * {@code anyTrackIfMissing} is set, the stop's media on another track; otherwise null.
     */
    public GuideTourMedia getTourMediaByTrack(long trackId, long tourStopId, boolean anyTrackIfMissing) {
        List<GuideTourMedia> media = session.getGuideTourMediaDao().queryBuilder()
                .where(GuideTourMediaDao.Properties.TourStopId.eq(tourStopId), GuideTourMediaDao.Properties.TrackId.eq(trackId))
                .orderAsc(GuideTourMediaDao.Properties.Id)
                .limit(1)
                .list();
        if (media.isEmpty() && anyTrackIfMissing) {
            media = session.getGuideTourMediaDao().queryBuilder()
                    .where(GuideTourMediaDao.Properties.TourStopId.eq(tourStopId))
                    .orderAsc(GuideTourMediaDao.Properties.TrackId, GuideTourMediaDao.Properties.Id)
                    .limit(1)
                    .list();
        }
        return media.isEmpty() ? null : media.get(0);
    }
}
