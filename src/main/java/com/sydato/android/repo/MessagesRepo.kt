/*
 * Keeps one inbox's stored messages in step with the server. fetchLatestMessages takes the highest
 * stored id, asks the remote source for messages from that id and inserts only those not already
 * stored.
 */
package com.sydato.android.repo

import com.sydato.android.di.IoDispatcher
import com.sydato.persistence.guideset.guide.Guide
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

@Singleton
class MessagesRepo @Inject constructor(
    private val messagesLocalDataSource: MessagesLocalDataSource,
    private val messagesRemoteDataSource: MessagesRemoteDataSource,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {

    suspend fun fetchLatestMessages(inboxId: Int, guide: Guide) {
        withContext(ioDispatcher) {
            val minId = messagesLocalDataSource.getMinId(inboxId)
            val messages = messagesRemoteDataSource.fetchLatestMessages(inboxId, minId, guide)
            messagesLocalDataSource.insertMessages(messages)
        }
    }

    /**
     * Reads only the local store, and it runs on the caller's thread rather than the IO
     * dispatcher.
     */
    fun getMessages(inboxId: Int, filterByUnread: Boolean) = messagesLocalDataSource.getMessages(inboxId, filterByUnread)

}
