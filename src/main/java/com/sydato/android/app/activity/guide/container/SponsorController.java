/*
 * Rotates sponsor banners for a guide across any number of SponsorView instances. One controller
 * per guide id is kept in a static map. Views register with addView, and screens bracket their
 * visible time with addShowing and removeShowing, which keep a visible count. The current banner
 * is a CurrentItem runnable posted on the main-thread handler for the sponsor's duration. When it
 * runs, it fetches the next sponsor and makes it current, so rotation goes on while anything is
 * showing. When the count falls to zero the timer is paused and the unused time is kept for the
 * next start.
 */
package com.sydato.android.app.activity.guide.container;

import android.os.Handler;
import android.os.Looper;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideSponsor;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SponsorController {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * A plain HashMap whose entries are never removed in this class, so get must stay on one
     * thread and each controller lasts for the life of the process.
     */
    private static final Map<Long, SponsorController> schedulers = new HashMap<Long, SponsorController>();

    private final long guideId;

    /**
     * Weak keys let a discarded view drop out of the set without any explicit removal.
     */
    private final Set<SponsorView> views =
            Collections.newSetFromMap(new WeakHashMap<SponsorView, Boolean>());
    private final AtomicInteger visibleCount = new AtomicInteger();

    private SponsorController(long guideId) {
        this.guideId = guideId;
    }

    public static SponsorController get(long guideId) {
        if (!schedulers.containsKey(guideId)) {
            schedulers.put(guideId, new SponsorController(guideId));
        }
        return schedulers.get(guideId);
    }

    /**
     * The weight is in seconds: weight 3 gives 3000 ms, and 0 or below falls back to 5000 ms. A
     * null sponsor gives 0, so the placeholder item fires at once. A product that overflows to a
     * negative value becomes 0.
     */
    private static int getDuration(GuideSponsor sponsor) {
        if (sponsor == null) return 0;
        int weight = sponsor.getWeight();
        if (weight <= 0) weight = 5;
        return Math.max(weight * 1000, 0);
    }

    public void addShowing() {
        // Rotation starts only when the count turns positive, e.g. after unbalanced removals left
        // it at -1, the next add reaches 0 and does nothing.
        if (visibleCount.incrementAndGet() <= 0) {
            return;
        }
        if (currentItem == null) {
            // The first item is a placeholder with no sponsor and zero duration, so its run is
            // posted immediately and picks a random sponsor.
            currentItem = new CurrentItem(null);
        }
        currentItem.start();
    }

    public void addView(SponsorView view) {
        views.add(view);
        // A new view shows the current sponsor at once; it is null until the first sponsor has
        // been picked.
        view.setItem(currentItem == null ? null : currentItem.item);
    }

    public void removeShowing() {
        // Pauses only when the last showing screen goes away, e.g. with two screens showing, the
        // first removal takes the count from 2 to 1 and returns.
        if (visibleCount.decrementAndGet() > 0) {
            return;
        }
        if (currentItem != null) {
            currentItem.pause();
        }
    }

    private CurrentItem currentItem;

    private class CurrentItem implements Runnable {
        private final GuideSponsor item;
        private long remaining;
        private long started;
        private boolean running = false;
        private boolean done = false;

        public CurrentItem(GuideSponsor item) {
            this.item = item;
            started = 0;
            this.remaining = getDuration(item);
        }

        public void pause() {
            // Does nothing if not running, never started or already finished, so repeated pauses
            // leave remaining untouched.
            if (!running || started == 0 || done) return;
            HANDLER.removeCallbacks(this);
            // Deducts the elapsed time: with 5000 ms remaining and 2000 ms since start, 3000 ms
            // are kept for the next start.
            remaining = Math.max(remaining - (System.currentTimeMillis() - started), 0);
            running = false;
        }

        @Override
        public void run() {
            if (!running || done) return;
            GuideSponsor next;
            // With no current sponsor, a random index from 0 up to count minus one is drawn;
            // otherwise the sponsor after the current one is fetched.
            if (item == null) {
                long count = Persistence.SPONSOR_PERSISTENCE.get(guideId).size(guideId);
                int index = (int)(Math.random() * count);
                next = Persistence.SPONSOR_PERSISTENCE.get(guideId).nextByIndex(guideId, index);
            } else {
                next = Persistence.SPONSOR_PERSISTENCE.get(guideId).next(guideId, item.getId());
            }
            // With no next sponsor, this item is only marked done. Later addShowing calls then
            // reach start on a done item and post nothing further.
            if (next != null) {
                currentItem = new CurrentItem(next);
                currentItem.start();
            }
            running = false;
            done = true;
        }

        public void start() {
            if (running || done) return;
            // started is 0 only before the first start, so views are updated and the presentation
            // is tracked once per item, not again on resume after a pause.
            if (started == 0) {
                for (SponsorView sponsorView : views) {
                    sponsorView.setItem(item);
                }
                if (item != null) {
                    AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                            .setEvent("BannerPresented")
                            .addProperty("sponsor_id", item.getId())
                            .addProperty("guide_id", guideId)
                            .build(), GlobalsUtil.GUIDE_OWNER_ID);
                }
            }
            // Posts with the time left, which is the full duration at first and the reduced amount
            // after a pause.
            HANDLER.postDelayed(this, remaining);
            started = System.currentTimeMillis();
            running = true;
        }
    }
}
