package com.sydato.persistence;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Where downloaded guides are kept: in the app's private storage (the default) or on the SD card
 * (the app's directory on external storage). Changing the choice moves every downloaded guide.
 * The choice is the "guides_saved_to_sd_card" preference that {@link GuideBundle} reads.
 */
public class GuideStorageOptions {

    private static final String PREF_GUIDES_ON_SD_CARD = "guides_saved_to_sd_card";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    public GuideStorageOptions(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Told on the main thread how moving the guides went.
     */
    public interface MoveGuidesListener {
        void onMoveSuccessful();

        void onMoveFailed(String error);
    }

    public boolean isGuidesSavedToSDCard() {
        return GuideBundle.isGuidesSavedToSDCard(context);
    }

    /**
     * Moves every downloaded guide to the chosen storage on a background thread and then stores
     * the choice. Guide databases are closed first and reopen at the new place when next used.
     * Nothing is moved, and the choice stays as it was, while a guide is downloading, when the SD
     * card is not available or when copying fails (the copies made so far are removed again).
     */
    public void setGuidesSavedToSDCard(final boolean onSdCard, final MoveGuidesListener listener) {
        if (onSdCard == isGuidesSavedToSDCard()) {
            reportSuccess(listener);
            return;
        }
        for (Guide guide : GuideSet.get()) {
            if (guide instanceof GuideDownloading) {
                reportFailure(listener, "A guide is being downloaded");
                return;
            }
        }
        final File from = GuideBundle.getGuidesDirectory(context, !onSdCard);
        final File to = GuideBundle.getGuidesDirectory(context, onSdCard);
        if (from == null || to == null) {
            reportFailure(listener, "External storage is not available");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    moveGuides(from, to);
                } catch (IOException e) {
                    reportFailure(listener, e.getMessage());
                    return;
                }
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean(PREF_GUIDES_ON_SD_CARD, onSdCard)
                        .commit();
                FileUtils.deleteQuietly(from);
                reportSuccess(listener);
            }
        }, "MoveGuides").start();
    }

    /**
     * Copies every bundle of {@code from} into {@code to}. On failure the bundles copied so far
     * are deleted again and the originals stay.
     */
    private void moveGuides(File from, File to) throws IOException {
        File[] bundles = from.listFiles();
        if (bundles == null) {
            return;
        }
        List<File> copied = new ArrayList<>();
        try {
            for (File bundle : bundles) {
                if (!bundle.isDirectory()) {
                    continue;
                }
                String productIdentifier = bundle.getName();
                Persistence.clearGuideScope(productIdentifier);
                GuideDatabase.clear(new File(bundle, "guide.db").getAbsolutePath());
                File target = new File(to, productIdentifier);
                copied.add(target);
                copyRecursively(bundle, target);
            }
        } catch (IOException e) {
            for (File target : copied) {
                FileUtils.deleteQuietly(target);
            }
            throw e;
        }
    }

    private static void copyRecursively(File source, File target) throws IOException {
        if (source.isDirectory()) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new IOException("Could not create " + target);
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyRecursively(child, new File(target, child.getName()));
                }
            }
            return;
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                IOUtils.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }


    private static void reportSuccess(final MoveGuidesListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onMoveSuccessful();
            }
        });
    }

    private static void reportFailure(final MoveGuidesListener listener, final String error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onMoveFailed(error);
            }
        });
    }
}
