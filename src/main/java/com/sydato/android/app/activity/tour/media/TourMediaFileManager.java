/*
 * Resolves where a tour's media plays from: http and https files map to a path under the app's
 * files directory, and any other file is resolved by the guide bundle for the product.
 * getRequiredMedia lists the remote files that have no local copy yet, and getMediaFileUri uses
 * the local copy once it exists and streams the URL until then.
 */
package com.sydato.android.app.activity.tour.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Where tour audio lives: remote media downloaded into the app's files, other media in the guide bundle. */
public class TourMediaFileManager {

    private static final String MEDIA_DIRECTORY = "tour_media";

    private final String productIdentifier;
    private final TourPersistence tourPersistence;

    public TourMediaFileManager(String productIdentifier, TourPersistence tourPersistence) {
        this.productIdentifier = productIdentifier;
        this.tourPersistence = tourPersistence;
    }

    /**
     * The name is the URL's hash in hex plus its last path segment, so two URLs ending in the same
     * file name usually get different names. For example, a URL ending in /audio/1.mp3 gives
     * '<hash>_1.mp3', and a URL with no path segment gives just the hash.
     */
    public static File getLocalFile(Context context, String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return new File(new File(context.getFilesDir(), MEDIA_DIRECTORY),
                Integer.toHexString(url.hashCode()) + (TextUtils.isEmpty(name) ? "" : "_" + name));
    }

    private static boolean isRemote(String file) {
        return file != null && (file.startsWith("http://") || file.startsWith("https://"));
    }

    public List<String> getRequiredMedia(Context context, long tourId, long trackId) {
        List<String> required = new ArrayList<>();
        for (GuideTourMedia media : tourPersistence.getTourMedia(tourId, trackId)) {
            String file = media.getFile();
            // A file listed by several media entries is added only once.
            if (isRemote(file) && !required.contains(file) && !getLocalFile(context, file).exists()) {
                required.add(file);
            }
        }
        return required;
    }

    public Uri getMediaFileUri(Context context, GuideTourMedia media) {
        if (media == null || TextUtils.isEmpty(media.getFile())) {
            return null;
        }
        String file = media.getFile();
        if (isRemote(file)) {
            File local = getLocalFile(context, file);
            return local.exists() ? Uri.fromFile(local) : Uri.parse(file);
        }
        return GuideBundleFactory.get(productIdentifier, context).getFileUri(file);
    }
}
