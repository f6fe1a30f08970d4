// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. It is a
// plain in-memory chat service for this process, with only the classes and members the app's
// chat code calls: a client is made from an access token, and through it the user's channels,
// their members, messages (text and media) and users are reached. What one client writes, every
// client of the process sees (ChatService); nothing leaves the process and nothing is kept on disk.
//
// The access token is a JWT from the app's backend ("header.payload.signature", base64url, the
// signature is not checked). Its payload names the user by the "identity" claim; an optional
// "attributes" object (the user's metadata, e.g. id, first_name, last_name, avatar) becomes the
// user's attributes and those of the user's channel members; an optional "exp" (seconds since the
// epoch) ends its validity.
//
// Channels are made by the app's backend with their members (ChatService.createChannel, as through
// Twilio's REST API), which hands out their sids. Each client has its own view of a channel, as
// its user: messages it sends are that user's, read marks are that user's, and the other
// members' clients hear of its typing. Events the stand-in raises: message added, member added,
// member attributes updated, typing started and ended.
//
// Every callback and listener runs on the main thread; the service's state is only touched there.
// Media bytes are moved on one background thread.
package com.twilio.chat;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatClient {

    /** Error code of a token that cannot be read or has expired. */
    static final int ERROR_INVALID_TOKEN = 401;
    /** Error code of a call on a client that has been shut down. */
    static final int ERROR_CLIENT_SHUT_DOWN = 410;

    private static Handler mainHandler;
    private static ExecutorService worker;

    private final String identity;
    private final Channels channels;
    private String pushToken;
    private boolean shutDown;

    private ChatClient(String identity) {
        this.identity = identity;
        this.channels = new Channels(this);
    }

    /**
     * Makes a client for the user the token names. The listener gets the client, or an error when
     * the token cannot be read, names no identity or has expired.
     */
    public static void create(String token, final CallbackListener<ChatClient> listener) {
        final JSONObject claims = readClaims(token);
        post(new Runnable() {
            @Override
            public void run() {
                String identity = claims == null ? null : claims.optString("identity", "");
                long expiresAt = claims == null ? 0 : claims.optLong("exp", 0);
                if (identity == null || identity.isEmpty()) {
                    listener.onError(new ErrorInfo(ERROR_INVALID_TOKEN, "The access token names no identity"));
                } else if (expiresAt > 0 && expiresAt * 1000L <= System.currentTimeMillis()) {
                    listener.onError(new ErrorInfo(ERROR_INVALID_TOKEN, "The access token has expired"));
                } else {
                    JSONObject attributes = claims.optJSONObject("attributes");
                    if (attributes != null) {
                        ChatService.get().updateUserAttributes(identity, attributes);
                    }
                    listener.onSuccess(new ChatClient(identity));
                }
            }
        });
    }

    /**
     * The identity of the user this client acts for.
     */
    public String getMyIdentity() {
        return identity;
    }

    public Channels getChannels() {
        return channels;
    }

    /**
     * Registers the device's push token for this client's user. The stand-in sends no pushes; it
     * keeps the token while the client lives.
     */
    public void registerPushToken(final String token, final StatusListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (shutDown) {
                    listener.onError(shutDownError());
                } else {
                    pushToken = token;
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * Ends this client: its push token is dropped and calls through it fail from now on. The
     * service's channels and messages stay for the next client.
     */
    public void shutdown() {
        shutDown = true;
        pushToken = null;
    }

    boolean isShutDown() {
        return shutDown;
    }

    static ErrorInfo shutDownError() {
        return new ErrorInfo(ERROR_CLIENT_SHUT_DOWN, "The chat client has been shut down");
    }

    static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject readClaims(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(payload, "UTF-8"));
        } catch (IllegalArgumentException | JSONException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Runs the task on the main thread, after the current one.
     */
    static void post(Runnable task) {
        postDelayed(task, 0);
    }

    /**
     * Runs the task on the main thread once the delay has passed.
     */
    static synchronized void postDelayed(Runnable task, long delayMillis) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * Drops a task posted and not yet run.
     */
    static synchronized void cancel(Runnable task) {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(task);
        }
    }

    /**
     * Runs the task on the service's background thread, one task at a time.
     */
    static synchronized void runInBackground(Runnable task) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "chat-stand-in");
                thread.setDaemon(true);
                return thread;
            });
        }
        worker.execute(task);
    }
}
