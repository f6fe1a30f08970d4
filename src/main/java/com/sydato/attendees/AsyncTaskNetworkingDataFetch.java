package com.sydato.attendees;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.attendees.cache.AttendeeCache;
import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.attendees.cache.InvitationCache;
import com.sydato.attendees.cache.SuggestedConnectionCache;
import com.sydato.attendees.suggestedconnections.SuggestedConnection;
import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.persistence.cache.GeneralCache;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads what the networking screens show in one background pass: the attendees of a guide, and
 * the signed-in user's connections, invitations and suggested connections. Each list comes from
 * its cache while the cache is fresh (unless a refresh is forced), otherwise from the backend,
 * whose answer then replaces the cache; when the backend can not be reached the cached list is
 * used. Without a guide only the user's connections and invitations are loaded; without a
 * signed-in user only the attendees. The listener gets the result on the main thread.
 */
public class AsyncTaskNetworkingDataFetch extends AsyncTask<Void, Void, AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult> {

    /** How long a cached list is used without asking the backend. */
    static final long CACHE_FRESH_MS = 5 * 60 * 1000L;

    private final Context context;
    private final boolean forceRefresh;
    private final Guide guide;
    private final Listener listener;

    public AsyncTaskNetworkingDataFetch(Context context, boolean forceRefresh, Guide guide, Listener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.forceRefresh = forceRefresh;
        this.guide = guide;
        this.listener = listener;
    }

    @Override
    protected NetworkingDataFetchResult doInBackground(Void... params) {
        NetworkingApi api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
        List<Attendee> attendees = null;
        List<Connection> connections = null;
        List<Invitation> invitations = null;
        List<SuggestedConnection> suggestedConnections = null;

        if (guide != null) {
            AttendeeCache attendeeCache = new AttendeeCache(context, guide.getProductIdentifier());
            attendees = load(attendeeCache, api.getAttendees(guide.getGuideId()));
        }
        if (GlobalsUtil.CURRENT_USER != null) {
            String userId = GlobalsUtil.CURRENT_USER.getLegacyUserId();
            connections = load(new ConnectionCache(context, userId), api.getConnections());
            invitations = load(new InvitationCache(context, userId), api.getInvitations());
            if (guide != null) {
                suggestedConnections = load(
                        new SuggestedConnectionCache(context, String.valueOf(guide.getGuideId()), userId),
                        api.getSuggestedConnections(guide.getGuideId()));
            }
        }
        return new NetworkingDataFetchResult(attendees, connections, invitations, suggestedConnections);
    }

    @Override
    protected void onPostExecute(NetworkingDataFetchResult result) {
        if (listener != null) {
            listener.onAllNetworkingDataFetched(result);
        }
    }

    /**
     * The cached list while it is fresh, else the backend's list (then cached), else whatever
     * the cache holds.
     */
    private <T> List<T> load(GeneralCache<T> cache, Call<List<T>> call) {
        boolean fresh = System.currentTimeMillis() - cache.getLastTimeChecked() < CACHE_FRESH_MS;
        if (!forceRefresh && fresh) {
            List<T> cached = cache.readAll();
            if (cached != null) {
                return cached;
            }
        }
        try {
            Response<List<T>> response = call.execute();
            List<T> body = response.body();
            if (response.isSuccessful() && body != null) {
                cache.deleteAll(true);
                cache.write(body);
                cache.updateLastTimeChecked();
                return body;
            }
        } catch (Exception e) {
            // Offline or an unreadable answer: fall back to the cache below.
        }
        return cache.readAll();
    }

    /** Gets the loaded lists once the fetch ends. */
    public interface Listener {
        void onAllNetworkingDataFetched(NetworkingDataFetchResult result);
    }

    /** The lists one fetch loaded; a list that was not loaded is null. */
    public static class NetworkingDataFetchResult {
        private final List<Attendee> attendees;
        private final List<Connection> connections;
        private final List<Invitation> invitations;
        private final List<SuggestedConnection> suggestedConnections;

        public NetworkingDataFetchResult(List<Attendee> attendees, List<Connection> connections,
                                         List<Invitation> invitations,
                                         List<SuggestedConnection> suggestedConnections) {
            this.attendees = attendees;
            this.connections = connections;
            this.invitations = invitations;
            this.suggestedConnections = suggestedConnections;
        }

        public List<Attendee> getAttendees() {
            return attendees;
        }

        public List<Connection> getConnections() {
            return connections;
        }

        public List<Invitation> getInvitations() {
            return invitations;
        }

        public List<SuggestedConnection> getSuggestedConnections() {
            return suggestedConnections;
        }
    }
}
