package com.sydato.persistence.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.util.DateUtil;

import org.joda.time.DateTime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps one kind of the user's schedule items in the app database in step with the backend, in
 * the background: {@link #syncUp()} sends the items changed on the device, {@link #syncDown()}
 * fetches the items changed elsewhere. Requests made while a sync runs are merged into one more
 * run. Nothing is synced while no user is signed in.
 * <p>
 * Versions: every item carries a "received" version. Items from the backend carry the time the
 * backend received them. An item changed on the device gets a version above every backend version
 * seen so far ({@link #nextVersion}), which marks it as still to be sent; once the backend has
 * stored it, it takes the backend's version. A change on the device wins over the backend's copy
 * unless the backend's copy was edited later.
 */
abstract class AsyncEdge<T> {

    private static final String TAG = "AsyncEdge";

    private static final String PREFERENCES = "schedule_sync";
    private static final String KEY_SEEN = "_seen";
    private static final String KEY_SINCE = "_since";

    /**
     * Guards the versions of every kind, since items are marked from any thread; a change marked on
     * the device is stored under it too, so a sync settling the item's previous version can't
     * overtake it.
     */
    public static final Object VERSION_LOCK = new Object();

    protected final Context context;
    protected final BaseSessionState sessionState;
    protected final Class<?> alarmClass;

    private final String kind;
    private final String messageType;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicBoolean upRequested = new AtomicBoolean();
    private final AtomicBoolean downRequested = new AtomicBoolean();

    /**
     * @param kind        names the kind's versions in the preferences
     * @param messageType the message sent when the backend changed items on the device
     */
    AsyncEdge(Context context, BaseSessionState sessionState, Class<?> alarmClass, String kind, String messageType) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sessionState = sessionState;
        this.alarmClass = alarmClass;
        this.kind = kind;
        this.messageType = messageType;
    }

    public void syncUp() {
        request(true, false);
    }

    public void syncDown() {
        request(false, true);
    }

    /** Sends the device's changes first, so they are not taken for stale copies. */
    public void syncUpDown() {
        request(true, true);
    }

    private void request(boolean up, boolean down) {
        if (!sessionState.isUserLoggedIn()) {
            return;
        }
        if (up) {
            upRequested.set(true);
        }
        if (down) {
            downRequested.set(true);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!sessionState.isUserLoggedIn()) {
                    return;
                }
                try {
                    if (upRequested.getAndSet(false)) {
                        up();
                    }
                    if (downRequested.getAndSet(false)) {
                        down();
                    }
                } catch (IOException | RuntimeException e) {
                    // Offline or refused: the changes stay marked and go with the next sync.
                    Log.w(TAG, kind + " sync failed", e);
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // The kind of item

    abstract List<T> loadAll(DaoSession session);

    abstract T load(DaoSession session, long id);

    /** Stores the item under its id, replacing the stored one. */
    abstract void store(DaoSession session, T item);

    abstract Long getId(T item);

    abstract Long getReceived(T item);

    abstract void setReceived(T item, Long received);

    abstract Long getEdited(T item);

    /** Readies a changed item for sending (and stores what that changed). */
    abstract void prepareUpload(DaoSession session, T item);

    /** Takes what the backend assigned to an item it stored onto the device's copy. */
    abstract void applyUploaded(T local, T stored);

    abstract List<T> download(ScheduleSyncApi api, String since) throws IOException;

    abstract List<T> upload(ScheduleSyncApi api, List<T> items) throws IOException;

    /** The backend changed the item on the device: its reminder follows. */
    abstract void onChangedFromBackend(T item);

    // ---------------------------------------------------------------------------------------------
    // Versions

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The highest backend version seen; items above it are still to be sent. */
    private static long seenVersion(Context context, String kind) {
        return preferences(context).getLong(kind + KEY_SEEN, 0L);
    }

    /**
     * The version of an item of this kind changed on the device now: above every backend version
     * seen and every version stored.
     */
    static long nextVersion(Context context, String kind, Long highestStored) {
        synchronized (VERSION_LOCK) {
            long highest = seenVersion(context, kind);
            if (highestStored != null && highestStored > highest) {
                highest = highestStored;
            }
            return highest + 1;
        }
    }

    private boolean isPending(T item, long seen) {
        Long received = getReceived(item);
        return received != null && received > seen;
    }

    protected DaoSession session() {
        return new GuidebookDatabase(context).newAppSession();
    }

    private ScheduleSyncApi api() {
        return RetrofitProvider.newBuilderApi(ScheduleSyncApi.class);
    }

    // ---------------------------------------------------------------------------------------------
    // Sync

    private void up() throws IOException {
        DaoSession session = session();
        long seen;
        List<T> pending = new ArrayList<>();
        Map<Long, Long> sentVersions = new HashMap<>();
        synchronized (VERSION_LOCK) {
            seen = seenVersion(context, kind);
            for (T item : loadAll(session)) {
                if (getId(item) != null && isPending(item, seen)) {
                    prepareUpload(session, item);
                    pending.add(item);
                    sentVersions.put(getId(item), getReceived(item));
                }
            }
        }
        if (pending.isEmpty()) {
            return;
        }

        List<T> stored = upload(api(), pending);
        if (stored == null) {
            return;
        }

        // A new session reads the items as they are now, not as its cache held them before sending.
        session = session();
        synchronized (VERSION_LOCK) {
            long newSeen = seenVersion(context, kind);
            for (T item : stored) {
                Long received = getReceived(item);
                if (received != null && received > newSeen) {
                    newSeen = received;
                }
            }
            Set<Long> settled = new HashSet<>();
            for (T item : stored) {
                Long id = getId(item);
                if (id == null || !sentVersions.containsKey(id)) {
                    continue;
                }
                T local = load(session, id);
                // A copy changed again while it was being sent stays marked.
                if (local == null || !equal(getReceived(local), sentVersions.get(id))) {
                    continue;
                }
                applyUploaded(local, item);
                setReceived(local, getReceived(item) != null ? getReceived(item) : newSeen);
                store(session, local);
                settled.add(id);
            }
            raiseSeen(session, newSeen, settled);
        }
    }

    private void down() throws IOException {
        DaoSession session = session();
        Set<Long> storedIds = new HashSet<>();
        for (T item : loadAll(session)) {
            if (getId(item) != null) {
                storedIds.add(getId(item));
            }
        }
        long since = preferences(context).getLong(kind + KEY_SINCE, 0L);

        List<T> remote = download(api(), since > 0 ? DateUtil.dateTimeToBuilderTimeString(new DateTime(since)) : null);
        if (remote == null) {
            return;
        }

        List<T> changed = new ArrayList<>();
        // As in up(): the items changed on the device while downloading are read anew.
        session = session();
        synchronized (VERSION_LOCK) {
            long seen = seenVersion(context, kind);
            long newSince = since;
            Set<Long> taken = new HashSet<>();
            for (T item : remote) {
                Long received = getReceived(item);
                if (received != null && received > newSince) {
                    newSince = received;
                }
                Long id = getId(item);
                if (id == null) {
                    continue;
                }
                T local = storedIds.contains(id) ? load(session, id) : null;
                if (local == null || !isPending(local, seen) || editedLater(item, local)) {
                    store(session, item);
                    taken.add(id);
                    changed.add(item);
                }
            }
            preferences(context).edit().putLong(kind + KEY_SINCE, newSince).apply();
            raiseSeen(session, Math.max(seen, newSince), taken);
        }

        for (T item : changed) {
            onChangedFromBackend(item);
        }
        if (!changed.isEmpty()) {
            new BroadcastMessageManager(context).sendMessage(messageType);
        }
    }

    /**
     * Records the highest backend version seen. Items that were still to be sent and are not
     * among {@code settled} get versions above it again, so they stay marked.
     */
    private void raiseSeen(DaoSession session, long newSeen, Set<Long> settled) {
        long seen = seenVersion(context, kind);
        if (newSeen <= seen) {
            return;
        }
        long next = newSeen;
        for (T item : loadAll(session)) {
            Long id = getId(item);
            Long received = getReceived(item);
            if (id != null && !settled.contains(id) && received != null && received > seen && received <= newSeen) {
                setReceived(item, ++next);
                store(session, item);
            }
        }
        preferences(context).edit().putLong(kind + KEY_SEEN, newSeen).apply();
    }

    private boolean editedLater(T remote, T local) {
        Long remoteEdited = getEdited(remote);
        Long localEdited = getEdited(local);
        return remoteEdited != null && localEdited != null && remoteEdited > localEdited;
    }

    private static boolean equal(Long a, Long b) {
        return a == null ? b == null : a.equals(b);
    }
}
