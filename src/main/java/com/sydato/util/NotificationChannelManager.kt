package com.sydato.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.sydato.android.R as AppResources

/**
 * Creates the app's notification channels and hands out their ids. On Android 8 and later every
 * notification needs a channel; earlier versions ignore the id.
 */
class NotificationChannelManager private constructor(private val context: Context) {

    private fun createChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
        notificationManager.createNotificationChannels(
            listOf(
                channel(MESSAGES_CHANNEL_ID, AppResources.string.NOTIFICATION_CHANNEL_MESSAGES,
                    NotificationManager.IMPORTANCE_HIGH),
                channel(CONNECTIONS_CHANNEL_ID, AppResources.string.NOTIFICATION_CHANNEL_CONNECTIONS,
                    NotificationManager.IMPORTANCE_DEFAULT),
                channel(INTERACT_UPLOADS_CHANNEL_ID, AppResources.string.NOTIFICATION_CHANNEL_UPLOADS,
                    NotificationManager.IMPORTANCE_LOW),
                // Playback controls: silent, and shown on the lock screen by the notification itself.
                channel(TOURS_MEDIA_CHANNEL_ID, AppResources.string.NOTIFICATION_CHANNEL_TOUR_AUDIO,
                    NotificationManager.IMPORTANCE_LOW)
            )
        )
    }

    private fun channel(id: String, nameRes: Int, importance: Int): NotificationChannel =
        NotificationChannel(id, context.getString(nameRes), importance)

    companion object {
        private const val MESSAGES_CHANNEL_ID = "messages"
        private const val CONNECTIONS_CHANNEL_ID = "connections"
        private const val INTERACT_UPLOADS_CHANNEL_ID = "interact_uploads"
        private const val TOURS_MEDIA_CHANNEL_ID = "tours_media"

        /**
         * Creates (or renames, after a locale change) every channel. Safe to call on each launch.
         */
        fun initialize(context: Context) {
            NotificationChannelManager(context.applicationContext ?: context).createChannels()
        }

        /** Chat messages. */
        @JvmStatic
        fun getMessagesChannelId(): String = MESSAGES_CHANNEL_ID

        /** Connection requests and accepted connections. */
        @JvmStatic
        fun getConnectionsChannelId(): String = CONNECTIONS_CHANNEL_ID

        /** Progress of photo and post uploads. */
        @JvmStatic
        fun getInteractUploadsChannelId(): String = INTERACT_UPLOADS_CHANNEL_ID

        /** Tour audio playback controls. */
        @JvmStatic
        fun getToursMediaChannelId(): String = TOURS_MEDIA_CHANNEL_ID
    }
}
