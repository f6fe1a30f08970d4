package com.sydato.persistence.guideset;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.Push;
import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.events.GuideDownloadCanceledEvent;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSaveFailed;
import com.sydato.persistence.events.GuideSaveStarted;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The guides on the device: downloaded guides, and guides whose download is under way (held as
 * {@link GuideDownloading}).
 * <p>
 * {@link #get()} is the set of every guide; {@link #forSpace(String)} a view of the guides that
 * belong to one space (by their guide-to-space relations in the app database). Both are live:
 * they read the current guides on every call. The set follows the guide events: a completed save
 * adds or replaces the guide, a deletion, failed save or cancelled download removes it. Each
 * change is announced with a sticky {@link GuideSetUpdated} (and {@link GuideSetUpdated.Removed}
 * for a removal).
 */
public class GuideSet implements Iterable<Guide> {

    private static final String TAG = "GuideSet";

    private static final List<Guide> GUIDES = new CopyOnWriteArrayList<>();

    private static GuideSet allGuides;

    /**
     * Null for the set of every guide.
     */
    private final String spaceUid;

    private GuideSet(String spaceUid) {
        this.spaceUid = spaceUid;
    }

    /**
     * The set of every guide on the device. The first call starts following the guide events.
     */
    public static synchronized GuideSet get() {
        if (allGuides == null) {
            allGuides = new GuideSet(null);
            EventBus.getDefault().register(allGuides);
        }
        return allGuides;
    }

    /**
     * Reads the guides already downloaded: every bundle directory on the chosen storage that holds
     * a guide database becomes a guide of the set, read from its summary. A bundle whose database
     * cannot be read is left out (and stays on disk). Called at application start; a later call
     * reads the bundles again, keeping the guides still downloading. Starts following the guide
     * events and announces the set with a sticky {@link GuideSetUpdated}.
     *
     * @param sessionState the signed-in state; the guides on the device are the same for every
     *                     user, so the set does not depend on it
     * @param alarmClass   the receiver of the guides' session reminders
     */
    public static void initialize(Application application, BaseSessionState sessionState, Class<?> alarmClass) {
        get();
        List<Guide> downloaded = new ArrayList<>();
        for (File directory : GuideBundle.getGuideBundleDirectories(application)) {
            String productIdentifier = directory.getName();
            if (!new File(directory, "guide.db").isFile()) {
                continue;
            }
            try {
                GuideSummary summary = new GuideSummary(productIdentifier, application, alarmClass);
                GuideBundle bundle = GuideBundleFactory.get(productIdentifier, application);
                downloaded.add(new Guide(bundle, summary, application, alarmClass));
            } catch (RuntimeException e) {
                Log.w(TAG, "Could not read the guide " + productIdentifier, e);
            }
        }
        synchronized (GUIDES) {
            List<Guide> downloading = new ArrayList<>();
            for (Guide guide : GUIDES) {
                if (guide instanceof GuideDownloading && !containsProductIdentifier(downloaded, guide.getProductIdentifier())) {
                    downloading.add(guide);
                }
            }
            GUIDES.clear();
            GUIDES.addAll(downloaded);
            GUIDES.addAll(downloading);
        }
        EventBus.getDefault().postSticky(new GuideSetUpdated());
    }

    private static boolean containsProductIdentifier(List<Guide> guides, String productIdentifier) {
        for (Guide guide : guides) {
            if (productIdentifier != null && productIdentifier.equals(guide.getProductIdentifier())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The guides that belong to the space with this uid.
     */
    public static GuideSet forSpace(String spaceUid) {
        get();
        return new GuideSet(spaceUid);
    }

    private List<Guide> guides() {
        if (spaceUid == null) {
            return new ArrayList<>(GUIDES);
        }
        Set<String> inSpace = productIdentifiersInSpace(spaceUid);
        List<Guide> guides = new ArrayList<>();
        for (Guide guide : GUIDES) {
            if (inSpace.contains(guide.getProductIdentifier())) {
                guides.add(guide);
            }
        }
        return guides;
    }

    /**
     * Product identifiers whose relation lists the space. Empty while the application (and so the
     * app database) is not known.
     */
    private static Set<String> productIdentifiersInSpace(String spaceUid) {
        Context context = Persistence.getApplication();
        if (context == null) {
            return Collections.emptySet();
        }
        Set<String> productIdentifiers = new HashSet<>();
        List<GuideToSpaceRelation> relations = new GuidebookDatabase(context).newAppSession()
                .getGuideToSpaceRelationDao().loadAll();
        for (GuideToSpaceRelation relation : relations) {
            if (relation.hasSpace(spaceUid)) {
                productIdentifiers.add(relation.getProductIdentifier());
            }
        }
        return productIdentifiers;
    }

    @Override
    public Iterator<Guide> iterator() {
        return Collections.unmodifiableList(guides()).iterator();
    }

    public int size() {
        return guides().size();
    }

    /** Same as {@link #size()}, for Kotlin callers reading {@code size}. */
    public int getSize() {
        return size();
    }

    /** The set's guides as home guides, most recently opened first. */
    public static List<HomeGuide> guideSetToList(GuideSet guideSet) {
        List<HomeGuide> homeGuides = HomeGuideFactory.utilGuidesToHomeGuides(guideSet);
        Context context = Persistence.getApplication();
        if (context != null) {
            homeGuides.sort(Comparator.comparingLong((HomeGuide guide) ->
                    GuideUtil.getGuideLastOpenDate(context, guide.getProductIdentifier())).reversed());
        }
        return homeGuides;
    }

    public Iterator<HomeGuide> getHomeIterator() {
        return guideSetToList(this).iterator();
    }

    /**
     * True when the set holds the guide, downloaded or still downloading.
     */
    public boolean contains(int guideId) {
        return get(guideId) != null;
    }

    /**
     * The guide with this id, downloaded or still downloading; null when the set does not hold it.
     */
    public Guide get(int guideId) {
        for (Guide guide : guides()) {
            if (guide.getGuideId() == guideId) {
                return guide;
            }
        }
        return null;
    }

    /**
     * The guide with this product identifier, downloaded or still downloading; null when the set
     * does not hold it.
     */
    public Guide get(String productIdentifier) {
        if (productIdentifier == null) {
            return null;
        }
        for (Guide guide : guides()) {
            if (productIdentifier.equals(guide.getProductIdentifier())) {
                return guide;
            }
        }
        return null;
    }

    /**
     * The downloaded guide with this id; null when the set does not hold it or its download has
     * not finished.
     */
    public Guide getDownloadedWithId(int guideId) {
        Guide guide = get(guideId);
        return guide instanceof GuideDownloading ? null : guide;
    }

    public boolean isGuideDownloading(String productIdentifier) {
        return get(productIdentifier) instanceof GuideDownloading;
    }

    /**
     * Runs on the posting thread and ahead of other subscribers, so the set already holds the
     * guide when they are told of the save.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    public void onEvent(GuideSaveComplete event) {
        if (event.guide == null) {
            return;
        }
        synchronized (GUIDES) {
            Guide previous = findByProductIdentifier(event.productIdentifier);
            if (previous != null) {
                GUIDES.set(GUIDES.indexOf(previous), event.guide);
            } else {
                GUIDES.add(event.guide);
            }
        }
        EventBus.getDefault().postSticky(new GuideSetUpdated());
        Push.get().refresh();
    }

    /**
     * A download has started: the guide is listed as downloading unless the set already holds it.
     * Details without a product identifier are not listed, since the events that end the download
     * name the guide by it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    public void onEvent(GuideSaveStarted event) {
        if (event.guideDetails == null || event.productIdentifier == null) {
            return;
        }
        synchronized (GUIDES) {
            if (findByProductIdentifier(event.productIdentifier) != null) {
                return;
            }
            GUIDES.add(new GuideDownloading(event.guideDetails));
        }
        EventBus.getDefault().postSticky(new GuideSetUpdated());
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    public void onEvent(GuideDeleted event) {
        remove(event.productIdentifier, false);
    }

    /**
     * A failed save only drops the entry of a download under way; a guide downloaded before stays.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    public void onEvent(GuideSaveFailed event) {
        remove(event.productIdentifier, true);
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    public void onEvent(GuideDownloadCanceledEvent event) {
        remove(event.productIdentifier, true);
    }

    private void remove(String productIdentifier, boolean onlyDownloading) {
        Guide removed;
        synchronized (GUIDES) {
            removed = findByProductIdentifier(productIdentifier);
            if (removed == null || (onlyDownloading && !(removed instanceof GuideDownloading))) {
                return;
            }
            GUIDES.remove(removed);
        }
        EventBus.getDefault().post(new GuideSetUpdated.Removed(productIdentifier));
        EventBus.getDefault().postSticky(new GuideSetUpdated());
        Push.get().refresh();
    }

    private static Guide findByProductIdentifier(String productIdentifier) {
        if (productIdentifier == null) {
            return null;
        }
        for (Guide guide : GUIDES) {
            if (productIdentifier.equals(guide.getProductIdentifier())) {
                return guide;
            }
        }
        return null;
    }
}
