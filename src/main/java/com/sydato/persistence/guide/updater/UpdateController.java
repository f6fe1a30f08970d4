package com.sydato.persistence.guide.updater;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import android.content.Context;

import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.Zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Replaces a downloaded guide's bundle with the backend's current one, and knows which guides are
 * being updated meanwhile (their databases are about to be closed and swapped, so work on them
 * should wait).
 * <p>
 * The new bundle is downloaded and unpacked beside the old one first; only a complete bundle
 * replaces it, so a failed update leaves the guide as it was.
 */
public final class UpdateController {

    private static final Set<String> UPDATING = new HashSet<>();

    private static final String DATABASE_FILE = "guide.db";

    private UpdateController() {
    }

    /** Whether the guide with this product identifier is being updated right now. */
    public static boolean isGuideUpdating(String productIdentifier) {
        synchronized (UPDATING) {
            return UPDATING.contains(productIdentifier);
        }
    }

    /**
     * Downloads the guide's current bundle for the given space and puts it in place of the one on
     * the device. Runs on the calling thread, which must not be the main thread. Returns false
     * without doing anything when the guide is already being updated.
     *
     * @throws IOException when the download or unpacking fails; the old bundle is then kept
     */
    public static boolean updateGuide(Context context, UpdateApi api, String productIdentifier, String spaceUid)
            throws IOException {
        synchronized (UPDATING) {
            if (!UPDATING.add(productIdentifier)) {
                return false;
            }
        }
        File root = GuideBundle.getGuideBundleRootDirectory(productIdentifier, context);
        File work = new File(root.getParentFile(), "." + productIdentifier + ".update");
        File old = new File(root.getParentFile(), "." + productIdentifier + ".old");
        try {
            FileUtils.deleteQuietly(work);
            if (!work.mkdirs()) {
                throw new IOException("Could not create " + work);
            }
            File zip = new File(work, "bundle.zip");
            download(api, productIdentifier, spaceUid, zip);
            Zip.unzip(zip.getAbsolutePath());
            zip.delete();
            if (!new File(work, DATABASE_FILE).isFile()) {
                throw new IOException("Bundle of " + productIdentifier + " has no " + DATABASE_FILE);
            }

            GuideDatabase.clear(GuideBundle.getGuideBundleRootPath(productIdentifier, context) + DATABASE_FILE);
            FileUtils.deleteQuietly(old);
            if (root.exists() && !root.renameTo(old)) {
                throw new IOException("Could not move " + root + " aside");
            }
            if (!work.renameTo(root)) {
                old.renameTo(root);
                throw new IOException("Could not move the new bundle of " + productIdentifier + " in place");
            }
            FileUtils.deleteQuietly(old);
            // What was read from the old database goes: the guide's objects and its summary.
            Persistence.clearGuideScope(productIdentifier);
            Guide guide = GuideSet.get().get(productIdentifier);
            if (guide != null) {
                guide.reloadSummary();
            }
            return true;
        } finally {
            FileUtils.deleteQuietly(work);
            synchronized (UPDATING) {
                UPDATING.remove(productIdentifier);
            }
        }
    }

    private static void download(UpdateApi api, String productIdentifier, String spaceUid, File target)
            throws IOException {
        Response<ResponseBody> response = api.getGuideBundle(productIdentifier, spaceUid).execute();
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            if (body != null) {
                body.close();
            }
            throw new IOException("Bundle of " + productIdentifier + " not available: HTTP " + response.code());
        }
        InputStream in = body.byteStream();
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            try {
                IOUtils.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            body.close();
        }
    }

}
