/*
 * Sends one "Chat Message Sent" analytics event for each call to messageSent, carrying the channel
 * sid plus the nullable chat context, guide id, media type and media size as event properties.
 */
package com.sydato.chat.util

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder

/**
 * Reports chat activity to the analytics tracker.
 */
class AnalyticsTrackerMetrics {

    fun messageSent(channelSid: String, chatContext: String?, guideId: Int?, mediaType: String?, mediaSize: Long?) {
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder().setEvent("Chat Message Sent")
                .addProperty("channel_sid", channelSid)
                .addProperty("chat_context", chatContext)
                .addProperty("guide_id", guideId)
                .addProperty("media_type", mediaType)
                .addProperty("media_size", mediaSize)
                .build())
    }
}
