package com.sydato.persistence.updatemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.updater.GuideVersion;
import com.sydato.persistence.guide.updater.UpdateApi;
import com.sydato.persistence.guide.updater.UpdateController;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks the downloaded guides for updates and tells the listeners of each guide what it found.
 * One instance serves the whole app.
 */
public class UpdateManager {

    private static UpdateManager instance;

    /**
     * The listeners of each guide, by guide id, in the order they registered.
     */
    private final Map<Long, List<UpdateManagerListener>> listeners = new HashMap<>();

    /**
     * A check of the same guide within this time answers from the last result instead of asking
     * the backend again, unless it is forced.
     */
    private static final long CHECK_INTERVAL_MILLIS = 5 * 60 * 1000;

    private static final String DATABASE_FILE = "guide.db";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UpdateApi api;

    /**
     * The backend's last answer for each guide (by product identifier), with when it came
     * ({@link SystemClock#elapsedRealtime()}).
     */
    private final Map<String, CheckedVersion> lastChecks = new HashMap<>();

    /**
     * Product identifiers whose check is under way; its answer goes to every listener of the
     * guide, so a second check meanwhile is not sent.
     */
    private final Set<String> inFlight = new HashSet<>();

    UpdateManager() {
    }

    /**
     * Gives the manager the backend it asks. Called once at app start; checks before it do
     * nothing.
     */
    public static void init(UpdateApi updateApi) {
        UpdateManager manager = getInstance();
        synchronized (manager) {
            manager.api = updateApi;
            manager.lastChecks.clear();
        }
    }

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Adds a listener to the guide's update checks. A listener registered twice hears once.
     */
    public synchronized void registerListener(long guideId, UpdateManagerListener listener) {
        List<UpdateManagerListener> guideListeners = listeners.get(guideId);
        if (guideListeners == null) {
            guideListeners = new ArrayList<>();
            listeners.put(guideId, guideListeners);
        }
        if (!guideListeners.contains(listener)) {
            guideListeners.add(listener);
        }
    }

    /**
     * Removes the listener from the guide's update checks; a listener may remove itself while it
     * is being told of a result.
     */
    public synchronized void unregisterListener(long guideId, UpdateManagerListener listener) {
        List<UpdateManagerListener> guideListeners = listeners.get(guideId);
        if (guideListeners != null) {
            guideListeners.remove(listener);
            if (guideListeners.isEmpty()) {
                listeners.remove(guideId);
            }
        }
    }

    /**
     * Checks whether the backend has a newer bundle of the downloaded guide than the one on the
     * device, and tells the guide's listeners (on the main thread). Checks are throttled: within a
     * few minutes of the last answer the listeners hear that answer again.
     */
    public void checkForUpdate(Guide guide, String spaceUid) {
        checkForUpdate(guide, spaceUid, false);
    }

    /**
     * @param force ask the backend even when it was asked a moment ago (for example when the
     *              app returns from the background)
     */
    public void checkForUpdate(Guide guide, String spaceUid, boolean force) {
        if (guide == null || guide instanceof GuideDownloading || TextUtils.isEmpty(guide.getProductIdentifier())) {
            return;
        }
        final String productIdentifier = guide.getProductIdentifier();
        final long guideId = guide.getGuideId();
        if (UpdateController.isGuideUpdating(productIdentifier)) {
            return;
        }

        final UpdateApi updateApi;
        synchronized (this) {
            updateApi = api;
            if (updateApi == null || inFlight.contains(productIdentifier)) {
                return;
            }
            final CheckedVersion last = lastChecks.get(productIdentifier);
            if (!force && last != null && SystemClock.elapsedRealtime() - last.checkedAt < CHECK_INTERVAL_MILLIS) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(guideId, productIdentifier, last.version);
                    }
                });
                return;
            }
            inFlight.add(productIdentifier);
        }

        updateApi.getGuideVersion(productIdentifier, spaceUid).enqueue(new Callback<GuideVersion>() {
            @Override
            public void onResponse(Call<GuideVersion> call, Response<GuideVersion> response) {
                GuideVersion version = response.isSuccessful() ? response.body() : null;
                synchronized (UpdateManager.this) {
                    inFlight.remove(productIdentifier);
                    if (version == null) {
                        return;
                    }
                    lastChecks.put(productIdentifier, new CheckedVersion(version, SystemClock.elapsedRealtime()));
                }
                deliver(guideId, productIdentifier, version);
            }

            @Override
            public void onFailure(Call<GuideVersion> call, Throwable t) {
                // Offline or unreachable: nothing is known, so the listeners are not told.
                synchronized (UpdateManager.this) {
                    inFlight.remove(productIdentifier);
                }
            }
        });
    }

    /**
     * Tells the guide's listeners whether the backend's version is newer than the installed
     * bundle: a bundle is newer when it was published after the one on the device was unpacked.
     */
    private void deliver(long guideId, String productIdentifier, GuideVersion version) {
        List<UpdateManagerListener> guideListeners;
        synchronized (this) {
            List<UpdateManagerListener> registered = listeners.get(guideId);
            if (registered == null || registered.isEmpty()) {
                return;
            }
            guideListeners = new ArrayList<>(registered);
        }
        boolean available = isNewerThanInstalled(productIdentifier, version);
        for (UpdateManagerListener listener : guideListeners) {
            if (available) {
                listener.onUpdateAvailable(new PendingUpdate(version.getVersion()));
            } else {
                listener.onNoAvailableUpdate();
            }
        }
    }

    private static boolean isNewerThanInstalled(String productIdentifier, GuideVersion version) {
        Context context = Persistence.getApplication();
        Date publishedAt = version.getPublishedAt();
        if (context == null || publishedAt == null || UpdateController.isGuideUpdating(productIdentifier)) {
            return false;
        }
        File database = new File(GuideBundle.getGuideBundleRootPath(productIdentifier, context) + DATABASE_FILE);
        long installedAt = database.lastModified();
        return installedAt > 0 && publishedAt.getTime() > installedAt;
    }

    private static final class CheckedVersion {
        final GuideVersion version;
        final long checkedAt;

        CheckedVersion(GuideVersion version, long checkedAt) {
            this.version = version;
            this.checkedAt = checkedAt;
        }
    }

    /**
     * Hears the result of each update check of a guide.
     */
    public interface UpdateManagerListener {

        void onUpdateAvailable(PendingUpdate pendingUpdate);

        void onNoAvailableUpdate();
    }
}
