package com.sydato.chat.conversationlist;

import com.sydato.util.eventbus.Event;

/**
 * Posted when the user asks, from an empty conversation list, to start a conversation.
 */
public class StartAConversationEvent extends Event {
}
