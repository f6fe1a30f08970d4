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
