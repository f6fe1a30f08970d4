/*
 * Builds and posts the single ongoing media notification for tour audio playback, with rewind,
 * play/pause and fast-forward buttons that send actions to AudioPlayerService. Callers set the
 * session token, content intent and metadata, then call showNotification, which rebuilds the
 * builder from that state and posts it under one fixed id. The builder and notification are fields
 * shared with a Picasso callback, which adds the album art later and reposts under the same id.
 * dismissNotification cancels that id and clears the stored notification.
 */
package com.sydato.android.app.activity.tour.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.sydato.android.R;
import com.sydato.util.NotificationChannelManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class AudioPlayerNotificationManager {
    /**
     * Shared by notify and cancel, so each post replaces the previous notification rather than
     * stacking a new one.
     */
    private static final int TOURS_AUDIO_ONGOING = 1000;

    private final Context context;
    private MediaMetadataCompat mediaMetadata;
    private NotificationCompat.Builder builder;
    private Notification notification;
    private MediaSessionCompat.Token token;
    private Intent contentIntent;

    public AudioPlayerNotificationManager(Context context) {
        this.context = context;
    }

    /**
     * Only read when the style is built, so it must be set before showNotification for the
     * notification to be linked to the media session.
     */
    protected void setMediaSessionToken(MediaSessionCompat.Token token) {
        this.token = token;
    }

    private void buildMediaStyle(NotificationCompat.Builder builder, PendingIntent pauseIntent, boolean isPlaying) {
        androidx.media.app.NotificationCompat.MediaStyle notificationStyle = new androidx.media.app.NotificationCompat.MediaStyle();
            //rewind (0), play/pause (1), fast forward (2)
            notificationStyle.setShowActionsInCompactView(1, 2);
            // The cancel button and the swipe-away delete intent share the same STOP pending
            // intent.
            notificationStyle.setCancelButtonIntent(pauseIntent);
            notificationStyle.setShowCancelButton(true);
        builder.addAction(generateAction(R.drawable.ic_rewind, context.getString(R.string.REWIND), "com.sydato.android.action.REWIND"));
        builder.addAction(isPlaying ?
                    generateAction(R.drawable.ic_pause, context.getString(R.string.PAUSE), "com.sydato.android.action.PAUSE") :
                    generateAction(R.drawable.ic_play_triangle, context.getString(R.string.PLAY), "com.sydato.android.action.PLAY"));
        builder.addAction(generateAction(R.drawable.ic_fast_forward, context.getString(R.string.FORWARD), "com.sydato.android.action.FAST_FORWARD"));
        if (token != null) {
            notificationStyle.setMediaSession(token);
        }
        builder.setStyle(notificationStyle);
    }

    private NotificationCompat.Builder buildNotification(boolean isPlaying) {
        // Null metadata leaves title and subtitle empty rather than null.
        String title = "", subtitle = "";
        if (mediaMetadata != null) {
                title = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
                subtitle = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, NotificationChannelManager.getToursMediaChannelId());
        builder.setSmallIcon(isPlaying ? R.drawable.ic_stat_play : R.drawable.ic_stat_pause)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setOngoing(isPlaying)
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        Intent pauseIntent = new Intent(this.context.getApplicationContext(), AudioPlayerService.class);
        pauseIntent.setPackage(this.context.getPackageName());
        pauseIntent.setAction("com.sydato.android.action.STOP");
        // All service pending intents use request code 100 but differ by action, so each stays
        // distinct; FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pausePendingIntent = PendingIntent.getService(this.context, 100, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setDeleteIntent(pausePendingIntent);

        if (contentIntent != null) {
            PendingIntent intent = PendingIntent.getActivity(this.context, 100, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(intent);
        }

        buildMediaStyle(builder, pausePendingIntent, isPlaying);
        return builder;
    }

    private void displayNotification(Notification notification) {
        NotificationManager mNotificationManager =
                (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(TOURS_AUDIO_ONGOING, notification);
    }

    private NotificationCompat.Action generateAction(int icon, String title, String intentAction) {
        Intent intent = new Intent(this.context, AudioPlayerService.class);
        intent.setAction(intentAction);
        // An Intent's action counts when pending intents are matched, so reusing request code 100
        // still gives each button its own intent.
        PendingIntent pendingIntent = PendingIntent.getService(this.context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Action.Builder(icon, title, pendingIntent).build();
    }

    /**
     * Kept in a field because Picasso holds targets only weakly. A loaded bitmap is put on
     * whatever builder is current and the notification is reposted; a failed load leaves the
     * notification without a large icon.
     */
    private Target iconTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (builder != null) {
                builder.setLargeIcon(bitmap);
                notification = builder.build();
                displayNotification(notification);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Returns the uri to load as the large icon within the notification.
     */
    private Uri getImageUri(MediaMetadataCompat metadata) {
        // A null metadata or an empty art URI both end in a null return, which skips image
        // loading.
        String artUrlString = metadata != null ? metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI) : "";
        if (!TextUtils.isEmpty(artUrlString)) {
            return Uri.parse(artUrlString);
        }
        return null;
    }

    private void setLargeIcon(MediaMetadataCompat metadata) {
        Uri imageUri = getImageUri(metadata);
        // Loading starts only when a notification was already built. On the first show after
        // construction or dismissal, notification is still null, so no image is requested until
        // the next show or metadata update.
        if (imageUri != null && notification != null) {
            int width = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
            int height = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
            Picasso.with(this.context)
                    .load(imageUri)
                    .resize(width, height)
                    .centerCrop()
                    .into(iconTarget);
        }
    }

    public void showNotification(boolean isPlaying) {
        builder = buildNotification(isPlaying);
        // Runs before the build below, so the image request uses the previous notification's
        // state; a cached bitmap may arrive synchronously and be posted before this method posts
        // again.
        setLargeIcon(mediaMetadata);
        notification = builder.build();
        displayNotification(notification);
    }

    public void dismissNotification() {
        NotificationManager mNotificationManager =
                    (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(TOURS_AUDIO_ONGOING);
        // Clearing this stops later metadata updates from requesting artwork until the next show.
        notification = null;
    }

    public void setMediaMetadata(MediaMetadataCompat mediaMetadata) {
        // Title and subtitle only change on the next showNotification; only the artwork is
        // refreshed here.
        this.mediaMetadata = mediaMetadata;
        setLargeIcon(mediaMetadata);
    }

    protected void setContentIntent(Intent intent) {
        this.contentIntent = intent;
    }
}
