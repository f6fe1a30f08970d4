package com.sydato.chat.util

import com.sydato.util.eventbus.Event

/**
 * Posted when the signed-in user is no longer a member of the channel with this sid.
 */
class UserRemovedFromChannelEvent(val channelSid: String) : Event()
