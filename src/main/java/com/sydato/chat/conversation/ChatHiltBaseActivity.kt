package com.sydato.chat.conversation

/**
 * Base of the conversation screen: Hilt's generated activity base, which injects it and supplies its view-model factory.
 */
abstract class ChatHiltBaseActivity : Hilt_ConversationActivity()
