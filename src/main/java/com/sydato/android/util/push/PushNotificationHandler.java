/*
 * Builds a notification that dismisses on tap and shows the whole message, and the pending intent
 * that tap fires. That intent is the one the uri routes to, else the app's launch intent, else an
 * empty intent, and it carries the push extras.
 */
package com.sydato.android.util.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.sydato.android.R;
import com.sydato.persistence.buildType.Build;
import com.sydato.util.router.UriLauncher;

/** Builds the notifications that pushes show and the intents their taps open. */
public final class PushNotificationHandler {

    private PushNotificationHandler() {
    }

    public static NotificationCompat.Builder makeNotificationBuilder(Context context, String channelId, String title, String message) {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(Build.isNormal(context) ? R.drawable.ic_g_notification : R.drawable.ic_notification_calendar)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
    }

    public static PendingIntent createPendingIntent(Context context, @Nullable Bundle extras, String uri) {
        Intent intent = UriLauncher.getIntent(uri, context);
        if (intent == null) {
            // When the uri maps to no intent, the tap opens the app as its launcher would.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent == null) {
            intent = new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The request code comes from the uri, so pushes with the same uri share one pending
        // intent whose extras the latest push replaces through FLAG_UPDATE_CURRENT; a null uri
        // uses code 0.
        return PendingIntent.getActivity(context, uri == null ? 0 : uri.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
