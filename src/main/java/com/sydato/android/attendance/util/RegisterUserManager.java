/*
 * Registers the current user as an attendee of a guide through the attendance API and keeps the
 * result in private SharedPreferences keyed by user and guide. It stores a registered flag, the
 * attendee id, the import id and whether the privacy consent prompt has been handled. onAppStart
 * must run first, since get returns the instance it creates. The instance observes the session
 * state, and every update with a user and an open guide calls registerUserIfNeeded. A successful
 * registration posts either a sticky GuideSetupEvent asking for consent or a
 * GuideSetupNotNeededEvent, followed by AttendeeDataUpdatedEvent.
 */
package com.sydato.android.attendance.util;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.sydato.android.attendance.model.RegisterUserBody;
import com.sydato.android.attendance.model.RegisterUserResponse;
import com.sydato.android.privacy.GuideSetupEvent;
import com.sydato.android.privacy.GuideSetupNotNeededEvent;
import com.sydato.attendees.event.AttendeeDataUpdatedEvent;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.SmartObserver;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterUserManager implements SmartObserver<String> {

    private AttendanceApi api;

    /**
     * The key is the user id then the guide id, so user 7 and guide 12 give "7_12". The bare key
     * is the registered flag, and prefixed keys such as "attendeeId-7_12" hold the details.
     */
    private static final String SHARED_PREFS_KEY = "%d_%d";
    public static final String SHARED_PREFS_NAME = "RegisterUser";

    private final SharedPreferences SHARED_PREFERENCES;
    private static RegisterUserManager INSTANCE;

    public RegisterUserManager(Context context){
        this.api = RetrofitProvider.newBuilderApi(AttendanceApi.class);
        this.SHARED_PREFERENCES = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        BaseSessionState sessionState = BaseSessionState.getInstance();
        // Each constructed instance adds its own session observer.
        sessionState.addObserver(this);
    }

    private String generateKey(int userId, long guideId) {
        return String.format(SHARED_PREFS_KEY, userId, guideId);
    }

    public static RegisterUserManager get() {
        return INSTANCE;
    }

    /**
     * These key helpers read the current user's id, so they need a logged-in user.
     */
    private String getAttendeeIdKey(long guideId) {
        return "attendeeId-" + generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId);
    }

    private String getConsentPromptedKey(long guideId) {
        return "consentPrompted-" + generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId);
    }

    @SuppressWarnings("unused")
    private String getGuidePrivacyPromptKey(long guideId) {
        return "guidePrivacyPrompt-" + generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId);
    }

    private String getImportIdKey(long guideId) {
        return "importId-" + generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId);
    }

    private void markRegistered(int userId, long guideId) {
        SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
        editor.putBoolean(generateKey(userId, guideId), true);
        editor.apply();
    }

    public static void onAppStart(Context context) {
        INSTANCE = new RegisterUserManager(context);
    }

    private void persistAttendeeDetails(RegisterUserResponse response, int guideId) {
        SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();

        editor.putLong(getAttendeeIdKey(guideId), response.attendeeId);
        persistImportId(response, guideId);
        // Consent counts as prompted when the server already returned any consent value.
        editor.putBoolean(getConsentPromptedKey(guideId), response.privacyConsent != null);

        editor.apply();
    }

    private void persistImportId(RegisterUserResponse response, int guideId) {
        SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();

        editor.putString(getImportIdKey(guideId), response.importId);

        editor.apply();
    }

    private void registerUser(final Guide guide) {
        api.registerUser(new RegisterUserBody(guide)).enqueue(new Callback<RegisterUserResponse>() {

            @Override
            public void onResponse(@NonNull Call<RegisterUserResponse> call, @NonNull Response<RegisterUserResponse> response) {
                RegisterUserManager.this.onResponse(response, guide.getGuideId());
            }

            @Override
            public void onFailure(@NonNull Call<RegisterUserResponse> call, @NonNull Throwable t) {
                RegisterUserManager.this.onFailure(t);
            }

        });
    }

    private void setConsentPrompted(long guideId) {
        SHARED_PREFERENCES.edit().putBoolean(getConsentPromptedKey(guideId), true).apply();
    }

    private boolean shouldPromptForConsent(RegisterUserResponse response, long guideId) {
        // The consent prompt is requested only for the guide that is currently open, when the
        // server asks for it and no consent is recorded yet.
        return guideId == GlobalsUtil.GUIDE_ID && response.guidePrivacyPrompt && response.privacyConsent == null;
    }

    private boolean shouldRegister(int userId, Guide guide) {
        // Registration is needed when no registered flag is stored for this user and guide, and
        // never for previews.
        return !SHARED_PREFERENCES.contains(generateKey(userId, guide.getGuideId())) && !guide.getIsPreview();
    }

    public void clearAllAttendeeData() {
        SHARED_PREFERENCES.edit().clear().apply();
    }

    public void clearGuideAttendeeData(int guideId) {
        SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
        editor.remove(getAttendeeIdKey(guideId));
        editor.remove(getImportIdKey(guideId));
        // The consent-prompted flag is kept, while removing the registered flag makes
        // shouldRegister true again for this guide.
        editor.remove(generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId));
        editor.apply();
    }

    public boolean consentPrompted(long guideId) {
        return SHARED_PREFERENCES.getBoolean(getConsentPromptedKey(guideId), false);
    }

    public Long getAccountId() {
        User user = GlobalsUtil.CURRENT_USER;
        if (user != null) {
            return Integer.valueOf(user.getId()).longValue();
        }
        // Returns -1 when no user is logged in.
        return -1L;
    }

    public long getAttendeeId() {
        return getAttendeeId(GlobalsUtil.GUIDE_ID);
    }

    public long getAttendeeId(long guideId) {
        // Returns -1 when no attendee id has been stored for this user and guide.
        return SHARED_PREFERENCES.getLong(getAttendeeIdKey(guideId), -1);
    }

    public String getImportId() {
        return SHARED_PREFERENCES.getString(getImportIdKey(GlobalsUtil.GUIDE_ID), null);
    }

    public void onConsentDialogDismissed(Guide guide) {
        setConsentPrompted(guide.getGuideId());
    }

    public void onFailure(Throwable t) {
        t.printStackTrace();
    }

    public void onResponse(Response<RegisterUserResponse> resp, int guideId) {
        if (resp.isSuccessful() && resp.body() != null) {
            RegisterUserResponse response = resp.body();
            User user = GlobalsUtil.CURRENT_USER;
            // A usable reply with attendee id 0, no current user or a non-positive guide id posts
            // a not-needed event without storing anything. Unsuccessful or empty replies post no
            // event at all.
            if (response == null || response.attendeeId == 0 || user == null || guideId <= 0) {
                new GuideSetupNotNeededEvent(response.attendeeId, getAccountId()).post();
                return;
            }
            // The registered flag is written first, so later shouldRegister checks skip this
            // guide.
            markRegistered(user.getId(), guideId);
            persistAttendeeDetails(response, guideId);
            if (shouldPromptForConsent(response, guideId)) {
                new GuideSetupEvent(response.attendeeId, getAccountId()).postSticky();
            } else {
                // Marking consent as prompted here stops shouldRegisterUser from forcing another
                // registration when nothing needs prompting.
                setConsentPrompted(guideId);
                new GuideSetupNotNeededEvent(response.attendeeId, getAccountId()).post();
            }
            new AttendeeDataUpdatedEvent().post();
        }

    }

    public void refreshAttendeeCache(Guide guide) {
        // Registers unconditionally, refreshing the stored attendee id, import id and consent flag
        // from the server.
        registerUser(guide);
    }

    public void registerUserIfNeeded(Guide guide) {
        if (shouldRegisterUser(guide)) {
            registerUser(guide);
        } else {
            // Posted sticky with null ids, unlike the not-needed event from onResponse, which is a
            // plain post.
            EventBus.getDefault().postSticky(new GuideSetupNotNeededEvent(null, null));
        }
    }

    /**
     * Registration repeats while consent is not marked prompted, even if the registered flag is
     * set; otherwise it runs only for an unregistered, non-preview guide.
     */
    public boolean shouldRegisterUser(Guide guide) {
        return GlobalsUtil.CURRENT_USER != null
                && guide != null
                && (!consentPrompted(guide.getGuideId()) || shouldRegister(GlobalsUtil.CURRENT_USER.getId(), guide));
    }

    @Override
    public void update(String state) {
        // The token value is ignored; any session change with a current user and an open guide
        // re-checks registration.
        if (GlobalsUtil.CURRENT_USER != null && GlobalsUtil.GUIDE != null) {
            registerUserIfNeeded(GlobalsUtil.GUIDE);
        }
    }
}
