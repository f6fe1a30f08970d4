package com.sydato.android.controller;

import android.app.NotificationManager;
import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.R;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.util.push.PushNotificationHandler;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.chat.notifications.ChatNotificationCreator;
import com.sydato.persistence.Push;
import com.sydato.util.NextNotificationId;
import com.sydato.util.NotificationChannelManager;

import java.util.Map;

/**
 * The app's push service: Firebase hands it each push and each new registration token.
 * <ul>
 * <li>A chat push (the chat service's, naming the conversation's sid "channel_id" and the
 * message's "message_index") becomes the chat's notification of that message.</li>
 * <li>A push of the app's backend comes in the legacy form, its text "message" and a JSON
 * "metadata". A connection request names the requester ("meta" with "firstName") and shows the
 * connection notification; any other push opens the user's profile, and from there its gb:// link
 * ("gb_url") when it has one.</li>
 * </ul>
 */
public class FcmListenerService extends FirebaseMessagingService {

    private static final String CHAT_CHANNEL = "channel_id";
    private static final String CHAT_MESSAGE_INDEX = "message_index";

    /** Held until the service goes, as the notification's avatar loads into it. */
    private ConnectionNotification connectionNotification;

    @Override
    public void onNewToken(String token) {
        if (Push.get() != null) {
            Push.get().onNewRegID(token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data.containsKey(CHAT_CHANNEL) && data.containsKey(CHAT_MESSAGE_INDEX)) {
            new ChatNotificationCreator(this, data.get(CHAT_CHANNEL), Long.parseLong(data.get(CHAT_MESSAGE_INDEX)),
                    NextNotificationId.get()).makeNotification();
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("message", data.get("message"));
        if (data.get("metadata") != null) {
            json.add("metadata", JsonParser.parseString(data.get("metadata")));
        }
        PushNotificationLegacy push = new Gson().fromJson(json, PushNotificationLegacy.class);
        if (push.getMetadata().has("meta")) {
            connectionNotification = new InboundConnectionNotification(this, push, NextNotificationId.get());
            connectionNotification.show();
            return;
        }
        String gbUrl = push.getMetadata().has("gb_url") ? push.getMetadata().get("gb_url").getAsString() : null;
        int notificationId = NextNotificationId.get();
        NotificationCompat.Builder builder = PushNotificationHandler.makeNotificationBuilder(this,
                NotificationChannelManager.getMessagesChannelId(), getString(R.string.application_name), push.getMessage());
        builder.setContentIntent(PendingIntent.getActivity(this, notificationId,
                UserProfileActivity.getIntentForNotification(this, 0, gbUrl),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
    }
}
