package com.sydato.persistence.updatemanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    UpdateManager() {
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
     * Hears the result of each update check of a guide.
     */
    public interface UpdateManagerListener {

        void onUpdateAvailable(PendingUpdate pendingUpdate);

        void onNoAvailableUpdate();
    }
}
