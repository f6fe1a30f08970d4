/*
 * Estimates the time left on a tour in milliseconds and formats a duration as hours and minutes.
 * Walking time comes from the remaining distance at a fixed speed and is skipped for remote tours.
 * Audio time is read from the local media files of stops ranked after the reached position, using
 * each tour's saved track.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourStop;

import java.util.List;

/** Time left on a tour: walking the remaining distance (on-site tours) plus the remaining stops' audio. */
public class TourTimeCalculator {

    /**
     * A fixed walking pace is used for every estimate; 1.4 m/s is about 5 km/h.
     */
    private static final double WALKING_SPEED_METERS_PER_SECOND = 1.4;
    private static final long MINUTE_MS = 60_000L;

    private final TourPersistence tourPersistence;
    private final String productIdentifier;
    private final List<GuideTourStop> tourStops;
    private final TourMediaFileManager mediaFileManager;

    public TourTimeCalculator(TourPersistence tourPersistence, String productIdentifier, List<GuideTourStop> tourStops) {
        this.tourPersistence = tourPersistence;
        this.productIdentifier = productIdentifier;
        this.tourStops = tourStops;
        this.mediaFileManager = new TourMediaFileManager(productIdentifier, tourPersistence);
    }

    public long getTimeRemaining(Context context, int reachedStopPosition, double distanceRemainingMeters, boolean isRemote) {
        // Seconds times 1000 gives milliseconds: 700 m / 1.4 = 500 s, or 500000 ms.
        long remaining = isRemote ? 0 : (long) (distanceRemainingMeters / WALKING_SPEED_METERS_PER_SECOND * 1000);
        for (GuideTourStop stop : tourStops) {
            // Only stops strictly after the reached position count, compared by the rank's int
            // value; stops with no rank are left out.
            if (stop.getRank() != null && stop.getRank().intValue() > reachedStopPosition) {
                remaining += getAudioDuration(context, stop);
            }
        }
        return remaining;
    }

    private long getAudioDuration(Context context, GuideTourStop stop) {
        // The track comes from the saved preference for the stop's tour, not from the caller.
        long trackId = Persistence.TOUR_PREFERENCES.get().getCurrentMediaTrack(productIdentifier, stop.getTourId());
        GuideTourMedia media = tourPersistence.getTourMediaByTrack(trackId, stop.getId(), true);
        Uri uri = mediaFileManager.getMediaFileUri(context, media);
        // Only local sources are measured; a null URI or any other scheme, such as http, counts as
        // 0 ms.
        if (uri == null || !"file".equals(uri.getScheme()) && !"content".equals(uri.getScheme()) && !"android.resource".equals(uri.getScheme())) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Missing or unparsable duration metadata counts as 0, as does any load failure.
            return duration != null ? Long.parseLong(duration) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Released in finally so the retriever is freed on every path; a failing release
                // is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public String intervalToHumanReadableTime(Context context, long intervalMs, boolean abbreviated) {
        Resources res = context.getResources();
        // Rounds up to whole minutes, with a minimum of 1. For example, 90000 ms gives 2 and 0 ms
        // gives 1, while 3660000 ms gives 61, shown as 1 hour and 1 minute.
        long totalMinutes = Math.max(1, (intervalMs + MINUTE_MS - 1) / MINUTE_MS);
        int hours = (int) (totalMinutes / 60);
        int minutes = (int) (totalMinutes % 60);
        StringBuilder text = new StringBuilder();
        if (hours > 0) {
            text.append(abbreviated ? res.getString(R.string.TIME_HOURS_ABBREVIATION, hours)
                    : res.getQuantityString(R.plurals.TIME_HOURS, hours, hours));
        }
        // A zero minute part is left out, so 120 minutes shows hours only; the space goes only
        // between two parts.
        if (minutes > 0) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(abbreviated ? res.getString(R.string.TIME_MINUTES_ABBREVIATION, minutes)
                    : res.getQuantityString(R.plurals.TIME_MINUTES, minutes, minutes));
        }
        return text.toString();
    }
}
