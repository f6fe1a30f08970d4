/*
 * Posts a connection push notification, then adds its large icon. The constructor builds the
 * notification from the connections channel, with the app name as title and getMessage() as text;
 * tapping it opens the profile connections link. show() posts it at once, then either has Picasso
 * load the avatar URL from the push metadata into this object as a Target, or draws a placeholder
 * from the first name. In both cases the notification is posted again under the same id, so the
 * version with the icon replaces the first one.
 */
package com.sydato.android.controller;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.util.push.PushNotificationHandler;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.util.CircleTransformation;
import com.sydato.util.NotificationChannelManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public abstract class ConnectionNotification implements Target {
    protected static final String META_KEY = "meta";
    protected static final String AVATAR_KEY = "avatar";
    protected static final String FIRST_NAME_KEY = "firstName";

    private NotificationCompat.Builder builder;
    private int notificationId;
    private NotificationManager notificationManager;
    protected PushNotificationLegacy pushNotificationLegacy;
    protected Context context;

    public ConnectionNotification(
            @NonNull Context context,
            PushNotificationLegacy pushNotificationLegacy,
            int notificationId) {

        this.context = context;
        this.pushNotificationLegacy = pushNotificationLegacy;
        this.notificationId = notificationId;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getMessage() runs during this constructor, before any subclass fields are assigned, so
        // an override must not depend on them.
        builder = PushNotificationHandler.makeNotificationBuilder(
                context, NotificationChannelManager.getConnectionsChannelId(),
                context.getString(R.string.application_name),
                getMessage());
        builder.setContentIntent(getConnectionIntent(context));
    }

    @Nullable
    private String getAvatarUrl() {
        JsonObject meta = pushNotificationLegacy.getMetadata();
        // Gives null when the metadata has no avatar entry; an entry that is not a JSON primitive
        // makes the cast throw, which show() catches.
        if (meta.has(AVATAR_KEY)) {
            String avatarUrl = meta.getAsJsonPrimitive(AVATAR_KEY).getAsString();
            return avatarUrl;
        }
        return null;
    }

    private PendingIntent getConnectionIntent(@NonNull Context context) {
        return PushNotificationHandler.createPendingIntent(context, null,
                "gb://profile/connections/");
    }

    @Nullable
    private String getFirstName() {
        JsonObject meta = pushNotificationLegacy.getMetadata();
        if (meta.has(FIRST_NAME_KEY)) {
            String firstName = meta.getAsJsonPrimitive(FIRST_NAME_KEY).getAsString();
            return firstName;
        }
        return null;
    }

    protected String getMessage() {
        return this.pushNotificationLegacy.getMessage();
    }

    /**
     * A failed avatar load leaves the already posted notification without a large icon.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Re-posting under the same id updates the shown notification, and setDefaults(0) clears
        // the default sound, vibration and lights flags for this update.
        builder.setLargeIcon(bitmap).setDefaults(0);
        notificationManager.notify(notificationId, builder.build());
    }

    public void show() {
        notificationManager.notify(notificationId, builder.build());

        try {
            String avatarUrl = getAvatarUrl();
            // A missing or empty URL falls through to the drawn placeholder avatar.
            if (!TextUtils.isEmpty(avatarUrl)) {
                int size = context.getResources().getDimensionPixelSize(R.dimen.
                        notification_icon);

                // The avatar is resized to the notification icon dimension and cropped to a circle
                // before Picasso hands it to onBitmapLoaded.
                Picasso.with(context)
                        .load(avatarUrl)
                        .resize(size, size)
                        .transform(new CircleTransformation())
                        .into(this);

            } else {
                // if there is no avatar, draw a placeholder avatar from the first name
                BitmapDrawable drawable =
                        (BitmapDrawable) AvatarPlaceholderDrawer.createAvatar(context, getFirstName());
                builder.setLargeIcon(drawable.getBitmap()).setDefaults(0);
                notificationManager.notify(notificationId, builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e);
        }
    }
}
