/*
 * Obtains and caches an FCM registration token, and reports the user's push channel subscriptions
 * to the server. initialize sets the context, stored token, device ID and API client that the
 * other methods read. It starts a background token fetch when no usable token is stored, and the
 * fetched token flows through onNewRegID into preferences and the chat manager. The token, app
 * version, expiry time and subscribed channel set live in the private "FCMPreference" preferences
 * file. subscribe compares requested channels with the stored set and queues a refresh, while
 * updateSubscriptionWithGears makes the server call and records what was sent.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Debug;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sydato.android.network.ChannelSubscriber;
import com.sydato.android.network.GcmPushSubscriptionApi;
import com.sydato.android.util.GlobalsUtilCurrentUserProvider;
import com.sydato.android.util.GuideAccessManagerGuideAccessProvider;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Push;
import com.sydato.rest.ApiUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class FcmPush extends Push {

    String SENDER_ID = "YOUR_FCM_SENDER_ID";

    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String SUBSCRIPTIONS = "fcm_subscriptions";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTimeMs";

    /**
     * Seven days in milliseconds: 1000 × 3600 × 24 × 7 = 604,800,000, which fits in an int before
     * widening to long.
     */
    public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;

    FirebaseMessaging fcm;
    Context context;
    String regId;
    String deviceID;
    private GcmPushSubscriptionApi gcmPushSubscriptionApi;

    /**
     * Static, so every instance shares it for the life of the process; a repeat send of the same
     * channel string is skipped against it.
     */
    private static String lastSentChannels;

    /**
     * Joins channels in the set's iteration order inside brackets, with commas only between items:
     * {"a","b"} gives "[a,b]" and an empty set gives "[]".
     */
    private String channelsToString(Set<String> channels){
        StringBuilder channelList = new StringBuilder();
        channelList.append("[");
        int i=0;
        for(String channel : channels) {
            channelList.append(channel);
            if (i<channels.size()-1){
                channelList.append(",");
            }
            i++;
        }
        channelList.append("]");
        return channelList.toString();
    }

    public FcmPush(Context context) {
        super(context, new GlobalsUtilCurrentUserProvider(), new GuideAccessManagerGuideAccessProvider());
    }

    private static class FcmTokenTask extends AsyncTask<Void, Void, String> {

        private final FcmPush fcmPush;

        public FcmTokenTask(FcmPush fcmPush) {
            this.fcmPush = fcmPush;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String msg;
            // When a debugger is attached, waits until it is ready so breakpoints on this worker
            // thread are hit.
            if (Debug.isDebuggerConnected()) {
                Debug.waitForDebugger();
            }

            try {
                Task<String> result = FirebaseMessaging.getInstance().getToken();
                // Blocks this background thread until the token request completes; a failed
                // request surfaces as ExecutionException below.
                Tasks.await(result);
                String token = result.getResult();
                msg = "Device registered, reg_id=" + token + "&dev_id=" + this.fcmPush.deviceID;
                // Only a successful fetch stores the token; on failure nothing is saved and the
                // task just returns the error text.
                this.fcmPush.onNewRegID(token);
            } catch(InterruptedException | ExecutionException e) {
                msg = "Error :" + e.getMessage();
                e.printStackTrace();
            }
            return msg;
        }
    }

    @Override
    public String getRegID() {
        // Empty means no usable token for any of the reasons getRegistrationId gives; callers see
        // that as null.
        String registration = getRegistrationId(context);
        return TextUtils.isEmpty(registration) ? null : registration;
    }

    /**
     * Returns "" when there is no context, no stored token, a different stored app version, or a
     * passed expiry time; otherwise returns the stored token.
     */
    private String getRegistrationId(Context context) {
        SharedPreferences prefs = getFcmPreferences(context);
        // prefs is null only for a null context, which yields "" and returns early, so prefs is
        // non-null past that check.
        String registrationId = prefs != null ? prefs.getString(PROPERTY_REG_ID, "") : "";
        if (registrationId.length() == 0) {
            return "";
        }
        // check if app version has changed
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // The default Integer.MIN_VALUE means a missing stored version never matches, so such a
        // token counts as absent and initialize fetches a new one.
        if (registeredVersion != currentVersion || isRegistrationExpired()) {
            return "";
        }
        return registrationId;
    }

    /**
     * Reads this package's versionCode; NameNotFoundException is rethrown unchecked, so callers
     * get a RuntimeException instead of a fallback value.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    /**
     * Returns null for a null context; the methods that dereference the result directly need a
     * non-null context.
     */
    private SharedPreferences getFcmPreferences(Context context) {
        if(context!=null){
            return context.getSharedPreferences("FCMPreference", Context.MODE_PRIVATE);
        }
        return null;
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        this.context = context;
        this.regId = getRegistrationId(context);
        deviceID  = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        fcm = FirebaseMessaging.getInstance();
        gcmPushSubscriptionApi = ApiUtil.newApi(context, GcmPushSubscriptionApi.class);

        // With no usable token, the background task fetches one and then calls onNewRegID; a
        // usable stored token goes straight to the chat manager.
        if (regId == null || regId.length() == 0) {
            registerBackground();
        } else {
            ChatManager.INSTANCE.setPushToken(regId);
        }
    }

    private void registerBackground() {
        new FcmTokenTask(this).execute(null, null, null);
    }

    @Override
    public void onNewRegID(String regId) {
        setRegistrationId(context, regId);
        this.refresh();
        ChatManager.INSTANCE.setPushToken(regId);
    }

    private void setRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getFcmPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // Expiry is now plus seven days; after that, getRegistrationId treats the token as absent.
        editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS);
        editor.apply();
        // The in-memory token is set right away, so later calls don't wait on the asynchronous
        // apply.
        this.regId=regId;
    }


    /**
     * With no stored expiry, the default -1 is earlier than any current time, so a missing value
     * counts as expired.
     */
    private boolean isRegistrationExpired() {
        final SharedPreferences prefs = getFcmPreferences(context);
        long expirationTime = prefs.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
        return System.currentTimeMillis() > expirationTime;
    }


    private void refreshSubscriptions(Set<String> channels) {
        ChannelSubscriber.queue(this, channels);
    }

    private boolean isSubscribedToChannel(String channel) {
        Set<String> subs = getSubscriptions();
        return subs.contains(channel);
    }

    /**
     * Edits a copy from getSubscriptions and writes the whole set back; adding a present channel
     * or removing an absent one leaves it unchanged.
     */
    private void setSubscribedToChannel(String channel, boolean subscribed) {
        Set<String> subs = getSubscriptions();

        if (subscribed) {
            subs.add(channel);
        } else {
            subs.remove(channel);
        }

        SharedPreferences prefs = getFcmPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(SUBSCRIPTIONS, subs).apply();
    }

    /**
     * Copies the stored set because a set returned by SharedPreferences must not be modified; a
     * missing entry yields an empty set.
     */
    private Set<String> getSubscriptions() {
        SharedPreferences prefs = getFcmPreferences(context);
        return new HashSet<>(prefs.getStringSet(SUBSCRIPTIONS, Collections.emptySet()));
    }

    private void setSubscriptions(Set<String> subs) {
        SharedPreferences prefs = getFcmPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(SUBSCRIPTIONS, subs).apply();
    }

    /**
     * Equal contents skip the queue, and any difference hands the full requested set to
     * ChannelSubscriber. The stored set changes only after updateSubscriptionWithGears sends, so
     * repeat calls before then queue again.
     */
    public void subscribe(Set<String> channels) {
        if (!getSubscriptions().equals(channels)) {
            refreshSubscriptions(channels);
        }
    }
    /**
     * Submit subscriptions to GCM push
     */
    public JSONObject updateSubscriptionWithGears(Set<String> channel) {
            // Without a token, nothing is sent and an empty JSON object is returned.
            if (regId != null && !(regId.equals(""))) {
                JSONObject save = new JSONObject();
                String channels=channelsToString(channel);
                String token = BaseSessionState.getInstance().getData();
                // Compares the bracketed string, not the set, with the last string sent from this
                // process; a match skips the network call and returns an empty object.
                if(!channels.equals(lastSentChannels)) {
                    save = gcmPushSubscriptionApi.subscribe(token, deviceID, regId, channels, context.getPackageName(), System.currentTimeMillis());
                    lastSentChannels = channels;
                    // Persists the set that was sent so subscribe can compare against it later.
                    setSubscriptions(channel);
                }
                return save;
            }
            return new JSONObject();

    }


}
