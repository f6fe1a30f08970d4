/*
 * Reads and writes stored messages through MessageDao query builders. The repository calls
 * getMinId before a fetch and insertMessages after it, while getMessages serves an inbox's stored
 * list.
 */
package com.sydato.android.repo

import com.sydato.persistence.Message
import com.sydato.persistence.MessageDao
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessagesLocalDataSource @Inject constructor(
    private val messageDao: MessageDao,
) {

    fun getMessages(inboxId: Int, filterByUnread: Boolean): List<Message> {
        val inboxCondition = MessageDao.Properties.InboxId.eq(inboxId.toLong())
        val builder = messageDao.queryBuilder()
        if (filterByUnread) {
            // Both conditions go into one where call, so a message matches only if it belongs to
            // the inbox and is unread.
            builder.where(inboxCondition, MessageDao.Properties.HasRead.eq(false))
        } else {
            builder.where(inboxCondition)
        }
        builder.orderDesc(MessageDao.Properties.PostDate)
        return builder.list()
    }

    fun getMinId(inboxId: Int): Long {
        // Sorting by Id descending with limit 1 picks the highest stored id, and an empty inbox
        // returns -1.
        val messages = messageDao.queryBuilder()
            .where(MessageDao.Properties.InboxId.eq(inboxId))
            .limit(1)
            .orderDesc(MessageDao.Properties.Id)
            .list()
        val latestMessage = if (messages.size == 0) null else messages[0]
        return if (latestMessage == null) -1 else latestMessage.id.toLong()
    }

    fun insertMessages(messages: List<Message>) {
        for (message in messages) {
            // A message whose id is already stored is skipped. A failed insert is printed and
            // skipped without stopping the loop.
            val existingMessage = messageDao.load(message.id)
            if (existingMessage == null) {
                try {
                    messageDao.insert(message)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
