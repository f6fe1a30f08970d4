/*
 * Tracks which guide ids the current user is publicly visible in, using the shared
 * GlobalsUtil.GUIDES_PUBLIC_VISIBILITY set, and publishes a copy of that set through
 * SmartObservable after each change. When the shared set is null, lookups return false and changes
 * do nothing.
 */
package com.sydato.attendees;

import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.SmartObservable;

import java.util.HashSet;

public class CurrentUserPublicVisibilityEvents extends SmartObservable<HashSet> {

    private static CurrentUserPublicVisibilityEvents ourInstance = null;

    /**
     * Creates the single instance on the first call and returns it on every later call.
     */
    public static CurrentUserPublicVisibilityEvents getInstance() {
        if (ourInstance == null) {
            ourInstance = new CurrentUserPublicVisibilityEvents();
        }

        return ourInstance;
    }

    @Override
    public void clearData() {
        // Empties the shared set before clearing the observable's own data, so later visibility
        // checks return false.
        if (GlobalsUtil.GUIDES_PUBLIC_VISIBILITY != null) {
            GlobalsUtil.GUIDES_PUBLIC_VISIBILITY.clear();
        }
        super.clearData();
    }

    public boolean isPubliclyVisible(long guideId) {
        return GlobalsUtil.GUIDES_PUBLIC_VISIBILITY != null && GlobalsUtil.GUIDES_PUBLIC_VISIBILITY.contains(guideId);
    }

    public void setPublicVisibility(long guideId, boolean isPublicVisible) {
        if (GlobalsUtil.GUIDES_PUBLIC_VISIBILITY != null) {
            if (isPublicVisible) {
                GlobalsUtil.GUIDES_PUBLIC_VISIBILITY.add(guideId);
            } else {
                GlobalsUtil.GUIDES_PUBLIC_VISIBILITY.remove(guideId);
            }

            // Publishes a new copy of the set, so observers do not hold the shared mutable set
            // itself.
            setData(new HashSet(GlobalsUtil.GUIDES_PUBLIC_VISIBILITY));
        }
    }
}
