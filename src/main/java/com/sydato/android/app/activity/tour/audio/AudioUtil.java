/*
 * Builds the playback metadata for one tour stop from the stop, its tour looked up through
 * TourPersistence, an optional guide and an optional image URI, and keeps no state between calls.
 */
package com.sydato.android.app.activity.tour.audio;

import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;

import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.guide.Guide;

/** Media metadata of a tour stop's audio: stop name, tour (or guide) name and the stop image. */
public final class AudioUtil {

    private AudioUtil() {
    }

    public static MediaMetadataCompat createMediaMetadata(TourPersistence tourPersistence, GuideTourStop tourStop, Guide guide, Uri imageUri) {
        GuideTour tour = tourStop.getTourId() != null ? tourPersistence.getGuideTour(tourStop.getTourId()) : null;
        // The subtitle falls back from the tour name to the guide name to an empty string, so a
        // stop without a tour id still gets its guide's name; the same value fills both the
        // display subtitle and the album key.
        String subtitle = tour != null ? tour.getName() : (guide != null ? guide.getName() : "");
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, tourStop.getName())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, tourStop.getName())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, subtitle);
        if (imageUri != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, imageUri.toString());
        }
        return builder.build();
    }
}
