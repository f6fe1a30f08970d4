/*
 * Keeps a per-guide, per-user cache of attendee access in private SharedPreferences and refreshes
 * it from the attendance API. A lazily created singleton registers itself with the session state.
 * Each token update either clears the whole cache, for an empty token, or revalidates every
 * downloaded invite-only, non-preview guide. checkGuideAccess sends the request, and its response
 * writes the cache through setAccess, which posts sticky granted, revoked and updated events so
 * other screens can react. hasAccess and currentUserHasAccess only read the cache and never make a
 * network call.
 */
package com.sydato.android.attendance.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sydato.android.attendance.event.GuideAccessGrantedEvent;
import com.sydato.android.attendance.event.GuideAccessRevokedEvent;
import com.sydato.android.attendance.event.GuideAccessUpdatedEvent;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guide.GuideDetails;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.SmartObserver;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class used to discriminate between invite-only guides and public guides, and to track guides
 * you have/have not opted into, using {@link SharedPreferences} with the key pattern "{guideId}:{userId}".
 */
public class GuideAccessManager implements SmartObserver<String> {

    private static final String SHARED_PREFS_NAME = "GuidePermission";
    /**
     * The key is the guide id then the user id, so guide 12 and user 7 give the key "12:7".
     */
    private static final String SHARED_PREFS_KEY = "%d:%d";

    private static GuideAccessManager INSTANCE;
    /**
     * Static and written only by update; until a non-empty token arrives, checkGuideAccess treats
     * the user as logged out and skips the network.
     */
    private static boolean loggedIn;

    private final AttendanceApi api;
    private final SharedPreferences sharedPreferences;
    private final BaseSessionState sessionState;

    public interface GuideAccessCallback {

        /**
         * Some kind of response has come back from the server, letting us know whether the user
         * has access to this guide. This result may come from the local cache,
         * in which case {@code isCached} will be true.
         */
        void onUserAccessResult(boolean userHasAccess, boolean isCached);

        /**
         * An error occurred while trying to retrieve guide access information, and there is no cached
         * information available.
         */
        void onUserAccessError();

    }

    private GuideAccessManager(Context context) {
        this.sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        this.api = RetrofitProvider.newBuilderApi(AttendanceApi.class);
        this.sessionState = BaseSessionState.getInstance();
        // Registering here ties session token changes to update, which clears or revalidates the
        // cache.
        sessionState.addObserver(this);
    }

    private void checkAllGuides() {
        for (Guide guide : getDownloadedLoginRequiredGuides()) {
            checkGuideAccess(guide);
        }
    }

    private void clearAccess() {
        // The guide list is gathered before the preferences are wiped, and commit writes
        // synchronously, so the cache is empty before any revoked event is posted. A revoked event
        // goes out for each such guide, whether or not access had been cached.
        List<Guide> downloadedLoginRequiredGuides = getDownloadedLoginRequiredGuides();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();

        for (Guide guide : downloadedLoginRequiredGuides) {
            new GuideAccessRevokedEvent(guide.getGuideId()).postSticky();
        }

        new GuideAccessUpdatedEvent().postSticky();
    }

    private boolean containsAccessInfo(int guideId, User user) {
        if (user == null) {
            return false;
        } else {
            return sharedPreferences.contains(generateKey(guideId, user));
        }
    }

    private String generateKey(int guideId, User user) {
        return generateKey(guideId, user.getId());
    }

    public static GuideAccessManager get() {
        // Created on the first call from the application instance rather than from a caller's
        // context.
        if (INSTANCE == null) {
            INSTANCE = new GuideAccessManager(BaseGuidebookApplication.INSTANCE);
        }
        return INSTANCE;
    }

    private List<Guide> getDownloadedLoginRequiredGuides() {
        List<Guide> loginRequiredGuides = new ArrayList<>();
        GuideSet guideSet = GuideSet.get();

        for (Guide guide : guideSet) {
            // Preview guides are skipped here, matching hasAccess, which grants previews without a
            // cache lookup.
            if (guide.getInviteOnly() && !guide.getIsPreview()) {
                loginRequiredGuides.add(guide);
            }
        }

        return loginRequiredGuides;
    }

    public void checkGuideAccess(Guide guide) {
        checkGuideAccess(guide, true, null);
    }

    public void checkGuideAccess(Guide guide, boolean allowCachedResult, @Nullable GuideAccessCallback callback) {
        checkGuideAccess(guide.getGuideId(), allowCachedResult, callback);
    }

    public boolean currentUserHasAccess(Guide guide) {
        return hasAccess(guide, GlobalsUtil.CURRENT_USER);
    }

    public boolean currentUserHasAccess(GuideDetails guide) {
        return hasAccess(guide, GlobalsUtil.CURRENT_USER);
    }

    public boolean currentUserHasAccess(int guideId) {
        return hasAccess(guideId, GlobalsUtil.CURRENT_USER);
    }

    public boolean hasAccess(Guide guide, User user) {
        if (guide == null) {
            return false;
        }

        // Guides that need no login, and previews, are open to everyone, so neither the cache nor
        // the user is consulted; a null user still gets true here.
        if (!guide.getLoginRequired() || guide.getIsPreview()) {
            return true;
        }

        return hasAccess(guide.getGuideId(), user);
    }

    public boolean hasAccess(GuideDetails guide, User user) {
        if (guide == null) {
            return false;
        }

        if (!guide.isLoginRequired() || guide.isPreview()) {
            return true;
        }

        return hasAccess(guide.getId().intValue(), user);
    }

    public boolean hasAccess(int guideId, User user) {
        // A guide id of 0 or a missing user denies access, and an absent key also reads as false.
        if (guideId == 0 || user == null) {
            return false;
        }
        return sharedPreferences.getBoolean(generateKey(guideId, user), false);
    }

    public void onAppOpened() {
        checkAllGuides();
    }

    public void onGuideOpened(Guide guide) {
        if (guide.getInviteOnly() && !guide.getIsPreview()) {
            checkGuideAccess(guide);
        }
    }

    public void setAccess(Guide guide, User user, boolean hasAccess) {
        if (guide == null || user == null) {
            return;
        }

        setAccess(guide.getGuideId(), user, hasAccess);
    }

    public void setAccess(int guideId, User user, boolean hasAccess) {
        if (guideId == 0 || user == null) {
            return;
        }
        boolean previouslyHasAccess;
        String key = generateKey(guideId, user);
        previouslyHasAccess = sharedPreferences.getBoolean(key, false);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only grants are stored; a denial removes the key, so containsAccessInfo later reports no
        // cached information for that guide and user.
        if (hasAccess) {
            editor.putBoolean(key, hasAccess);
        } else {
            editor.remove(key);
        }
        editor.apply();

        // Revoked and granted events fire only when the cached value actually changes (for
        // example, false to true posts granted), while the updated event is posted on every call,
        // including repeats.
        if (!hasAccess && previouslyHasAccess) {
            new GuideAccessRevokedEvent(guideId).postSticky();
        } else if (hasAccess && !previouslyHasAccess) {
            new GuideAccessGrantedEvent(guideId).postSticky();
        }

        new GuideAccessUpdatedEvent().postSticky();
    }

    public boolean userHasLoginRequiredGuides(User user) {
        for (Guide loginRequiredGuide : getDownloadedLoginRequiredGuides()) {
            // Returns at the first downloaded invite-only guide whose flag is cached as true for
            // this user.
            boolean userHasLoginGuide = sharedPreferences.getBoolean(generateKey(loginRequiredGuide.getGuideId(), user), false);
            if (userHasLoginGuide) {
                return true;
            }
        }

        // Either there are no login-required guides, or the user doesn't have access to them
        return false;
    }

    private String generateKey(int guideId, int userId) {
        return String.format(SHARED_PREFS_KEY, guideId, userId);
    }

    @Override
    public void update(String accessToken) {
        // A null or empty token means logged out and wipes the cache; any other token triggers
        // revalidation of all downloaded invite-only guides.
        if (TextUtils.isEmpty(accessToken)) {
            loggedIn = false;
            clearAccess();
        } else {
            loggedIn = true;
            checkAllGuides();
        }
    }

    public void checkGuideAccess(int guideId) {
        checkGuideAccess(guideId, true, null);
    }

    public void checkGuideAccess(int guideId, boolean allowCachedResult, @Nullable GuideAccessCallback callback) {
        // When logged out, no request is made and the cache is left untouched; listeners get
        // revoked and updated events, and the callback gets a non-cached false.
        if (!loggedIn) {
            new GuideAccessRevokedEvent(guideId).postSticky();
            new GuideAccessUpdatedEvent().postSticky();
            if (callback != null) {
                callback.onUserAccessResult(false, false);
            }
            return;
        }

        api.validateAttendee(guideId).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Stays false for response codes other than 200, 401 and 404, which change nothing
                // in the cache but still report false to the callback.
                boolean hasAccess = false;
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    // The current user is read when the response arrives, not when the request was
                    // sent. setAccess may already post a revoked event, so listeners can receive
                    // it twice.
                    setAccess(guideId, GlobalsUtil.CURRENT_USER, false);
                    new GuideAccessRevokedEvent(guideId).postSticky();
                    new GuideAccessUpdatedEvent().postSticky();
                } else if (response.code() == HttpURLConnection.HTTP_OK) {
                    hasAccess = true;
                    setAccess(guideId, GlobalsUtil.CURRENT_USER, true);
                    new GuideAccessGrantedEvent(guideId).postSticky();
                    new GuideAccessUpdatedEvent().postSticky();
                }
                if (callback != null) {
                    callback.onUserAccessResult(hasAccess, false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are reported only when a callback was given. With
                // allowCachedResult and a cached key for the current user, the cached flag is
                // returned marked as cached; otherwise onUserAccessError is called.
                t.printStackTrace();
                if (callback != null) {
                    if (allowCachedResult && containsAccessInfo(guideId, GlobalsUtil.CURRENT_USER)) {
                        callback.onUserAccessResult(currentUserHasAccess(guideId), true);
                    } else {
                        callback.onUserAccessError();
                    }
                }
            }

        });
    }

}
