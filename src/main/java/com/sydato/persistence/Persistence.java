package com.sydato.persistence;

import android.app.Application;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.lazy.Lazy;
import com.sydato.util.lazy.ScopedLazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Where the app's persistence objects are created and shared. App-wide objects are {@link Lazy}
 * values; objects that belong to one guide are {@link ScopedLazy} values keyed by guide id, and
 * are dropped for a guide by {@link #clearGuideScope(String)} when that guide is deleted.
 * <p>
 * {@link #setApplication(Application)} must run at application start, before any value is
 * requested.
 */
public class Persistence {

    private static Application application;
    private static BaseSessionState sessionState;
    private static CurrentUserProvider currentUserProvider;

    /**
     * Every guide-scoped value, so that a guide's objects can be dropped together.
     */
    private static final List<ScopedLazy<?, Long>> GUIDE_SCOPED = Collections.synchronizedList(new ArrayList<>());

    private static <T> ScopedLazy<T, Long> guideScoped(ScopedLazy<T, Long> lazy) {
        GUIDE_SCOPED.add(lazy);
        return lazy;
    }

    private static <T> GuideScopedLazy<T> guideScoped(GuideScopedLazy<T> lazy) {
        GUIDE_SCOPED.add(lazy);
        return lazy;
    }

    /**
     * A session on the app database.
     */
    public static final Lazy<DaoSession> APP_SESSION = new Lazy<DaoSession>() {
        @Override
        protected DaoSession create() {
            return new GuidebookDatabase(application).newAppSession();
        }
    };

    public static final Lazy<TourPreferences> TOUR_PREFERENCES = new Lazy<TourPreferences>() {
        @Override
        protected TourPreferences create() {
            return new TourPreferences(application);
        }
    };

    /**
     * A guide-scoped value, looked up by guide id given as a long or an int. A guide that is not
     * (yet) on the device gets null, which is not kept: the value is made once the guide is there.
     */
    public abstract static class GuideScopedLazy<T> extends ScopedLazy<T, Long> {

        @Override
        public synchronized T get(Long guideId) {
            T value = super.get(guideId);
            if (value == null) {
                clear(guideId);
            }
            return value;
        }

        public T get(int guideId) {
            return get((long) guideId);
        }
    }

    /**
     * The downloaded guide with this id, or null while it is not on the device (or the
     * application is not known yet).
     */
    private static Guide downloadedGuide(Long guideId) {
        if (application == null || guideId == null) {
            return null;
        }
        return GuideSet.get().getDownloadedWithId(guideId.intValue());
    }

    /**
     * A session on a guide's own database.
     */
    public static final GuideScopedLazy<com.sydato.persistence.guide.DaoSession> GUIDE_SESSION = guideScoped(new GuideScopedLazy<com.sydato.persistence.guide.DaoSession>() {
        @Override
        protected com.sydato.persistence.guide.DaoSession create(Long guideId) {
            Guide guide = downloadedGuide(guideId);
            GuideDatabase database = guide != null ? guide.getDatabase(application) : null;
            return database != null ? database.getSession() : null;
        }
    });

    public static final GuideScopedLazy<MenuItemsPersistence> MENU_ITEMS_PERSISTENCE = guideScoped(new GuideScopedLazy<MenuItemsPersistence>() {
        @Override
        protected MenuItemsPersistence create(Long guideId) {
            com.sydato.persistence.guide.DaoSession session = GUIDE_SESSION.get(guideId);
            return session != null ? new MenuItemsPersistence(application, guideId, session) : null;
        }
    });

    public static final GuideScopedLazy<TourPersistence> TOUR_PERSISTENCE = guideScoped(new GuideScopedLazy<TourPersistence>() {
        @Override
        protected TourPersistence create(Long guideId) {
            com.sydato.persistence.guide.DaoSession session = GUIDE_SESSION.get(guideId);
            return session != null ? new TourPersistence(session) : null;
        }
    });

    public static final GuideScopedLazy<BundlePersistence> BUNDLE_PERSISTENCE = guideScoped(new GuideScopedLazy<BundlePersistence>() {
        @Override
        protected BundlePersistence create(Long guideId) {
            return application != null ? new BundlePersistence(application) : null;
        }
    });

    public static final GuideScopedLazy<GatedFeaturePersistence> GATED_FEATURE_PERSISTENCE = guideScoped(new GuideScopedLazy<GatedFeaturePersistence>() {
        @Override
        protected GatedFeaturePersistence create(Long guideId) {
            com.sydato.persistence.guide.DaoSession session = GUIDE_SESSION.get(guideId);
            return session != null ? new GatedFeaturePersistence(session) : null;
        }
    });

    public static final GuideScopedLazy<GuideOptionPersistence> GUIDE_OPTION_PERSISTENCE = guideScoped(new GuideScopedLazy<GuideOptionPersistence>() {
        @Override
        protected GuideOptionPersistence create(Long guideId) {
            com.sydato.persistence.guide.DaoSession session = GUIDE_SESSION.get(guideId);
            return session != null ? new GuideOptionPersistence(session) : null;
        }
    });

    public static final GuideScopedLazy<SponsorPersistence> SPONSOR_PERSISTENCE = guideScoped(new GuideScopedLazy<SponsorPersistence>() {
        @Override
        protected SponsorPersistence create(Long guideId) {
            com.sydato.persistence.guide.DaoSession session = GUIDE_SESSION.get(guideId);
            return session != null ? new SponsorPersistence(session) : null;
        }
    });

    public static final GuideScopedLazy<VenuePersistence> VENUE_PERSISTENCE = guideScoped(new GuideScopedLazy<VenuePersistence>() {
        @Override
        protected VenuePersistence create(Long guideId) {
            com.sydato.persistence.guide.DaoSession session = GUIDE_SESSION.get(guideId);
            return session != null ? new VenuePersistence(session) : null;
        }
    });

    /**
     * The inbox messages of every guide, in the app database.
     */
    public static final Lazy<InboxPersistence> INBOX_PERSISTENCE = new Lazy<InboxPersistence>() {
        @Override
        protected InboxPersistence create() {
            return new InboxPersistence(APP_SESSION.get());
        }
    };

    public static final ScopedLazy<GuidePersistence, Long> GUIDE_PERSISTENCE = guideScoped(new ScopedLazy<GuidePersistence, Long>() {
        @Override
        protected GuidePersistence create(Long guideId) {
            return new GuidePersistence();
        }
    });

    public static void setApplication(Application application) {
        Persistence.application = application;
    }

    /**
     * The application given at start, or null before {@link #setApplication(Application)}.
     */
    public static Application getApplication() {
        return application;
    }

    public static void setSessionState(BaseSessionState sessionState) {
        Persistence.sessionState = sessionState;
    }

    public static void setCurrentUserProvider(CurrentUserProvider currentUserProvider) {
        Persistence.currentUserProvider = currentUserProvider;
    }

    /**
     * Drops every guide-scoped object of the guide with this product identifier, so that nothing
     * keeps its deleted data. When the guide is not in the guide set, the objects of every guide
     * are dropped, since the id they are kept under is not known.
     */
    public static void clearGuideScope(String productIdentifier) {
        Guide guide = GuideSet.get().get(productIdentifier);
        List<ScopedLazy<?, Long>> lazies;
        synchronized (GUIDE_SCOPED) {
            lazies = new ArrayList<>(GUIDE_SCOPED);
        }
        for (ScopedLazy<?, Long> lazy : lazies) {
            if (guide != null) {
                lazy.clear((long) guide.getGuideId());
            } else {
                lazy.clear();
            }
        }
    }
}
