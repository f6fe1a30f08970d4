/*
 * Message list for one Twilio channel. After setCurrentUserIdentity and setChannel, it waits for
 * full synchronization and fetches the last 100 messages into a new ConversationAdapter. It then
 * pages older messages in as the user scrolls near the top. New and pending messages go through
 * the adapter, and a message whose sid matches an in-progress entry replaces that entry. Bottom
 * padding follows the composer height and typing-indicator offset. Fetch errors go to
 * errorListener, and onComplete fires after the first page is shown.
 */
package com.sydato.chat.conversation.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.chat.conversation.ConversationAdapter
import com.sydato.chat.conversation.messages.BaseMessage
import com.sydato.chat.conversationlist.EmptyChannelListener
import com.sydato.chat.util.PhotoUploadInProgress
import com.sydato.chat.util.TextMessageInProgress
import com.sydato.util.DimensionUtil
import com.sydato.util.KeyboardUtil
import com.twilio.chat.CallbackListener
import com.twilio.chat.Channel
import com.twilio.chat.ErrorInfo
import com.twilio.chat.Message

class ConversationRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    interface ErrorListener {

        fun onError(error: ErrorInfo)

    }

    var errorListener: ((error: ErrorInfo) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null

    private val bottomPadding = DimensionUtil.dpToPx(context, 8f)
    private var typingIndicatorOffset = 0
    private var composerHeight = 0


    companion object {
        const val loadCount = 100
        // If the user scrolls to the top-most 10 messages, start to load more
        const val loadThreshold = 10
    }

    /**
     * These lateinit fields set the call order: currentUserIdentity must be set before the first
     * fetch succeeds. Methods that touch adapter, such as addMessage, scrollToBottom and
     * addUploadingImage, throw until the first page has loaded.
     */
    private lateinit var channel: Channel

    private lateinit var adapter: ConversationAdapter

    private lateinit var currentUserIdentity: String

    init {
        val manager = LinearLayoutManager(context)
        // Stacking from the end anchors a short list to the bottom, like a chat transcript.
        manager.stackFromEnd = true
        layoutManager = manager
        updatePadding()
    }

    private fun updatePadding() {
        // Bottom padding is composer height + typing-indicator offset + 8dp; for example, 120 + 40
        // + 24 px gives 184 px.
        setPadding(0, bottomPadding, 0,
                composerHeight + typingIndicatorOffset + bottomPadding)
    }

    fun addMessage(message: Message) {
        val lm = layoutManager as LinearLayoutManager
        // Checked before inserting, so the list only follows a new message if the last item was
        // already visible; otherwise the user's scroll position is kept.
        val shouldScrollToBottom = lm.findLastVisibleItemPosition() == adapter.itemCount - 1

        if(adapter.hasMessageInProgressWithSid(message.sid)) {
            adapter.replaceMessage(message)
        } else {
            adapter.addMessage(message)
        }

        if (shouldScrollToBottom) {
            scrollToBottom()
        }
    }

    fun addUploadingImage(uploadInProgress: PhotoUploadInProgress) {
        adapter.addUploadInProgress(uploadInProgress)
    }

    fun addPendingMessage(pendingMessage: TextMessageInProgress) {
        adapter.addMessageInProgress(pendingMessage)
    }

    fun onComposerSizeChanged(height: Int) {
        composerHeight = height
        updatePadding()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A shrinking height, such as the keyboard opening, scrolls to the latest message; the
        // isInitialized check avoids touching adapter before the first page.
        if (this::adapter.isInitialized && oldh > h) {
            scrollToBottom()
        }
    }

    fun onTypingIndicatorOffsetChanged(offset: Int) {
        typingIndicatorOffset = offset
        updatePadding()
    }

    fun scrollToBottom() {
        if(adapter.itemCount > 0) {
            smoothScrollToPosition(adapter.itemCount - 1)
        }
    }

    fun setChannel(channel: Channel) {
        this.channel = channel
        fetchMessages()
    }

    private fun attachScrollListener() {
        addOnScrollListener(OnScrollListener())
    }

    private fun fetchMessages() {
        // When the channel is not yet fully synchronized, a one-shot listener removes itself on
        // reaching ALL and retries this method.
        if(channel.synchronizationStatus == Channel.SynchronizationStatus.ALL) {
            channel.messages.getLastMessages(loadCount, object : CallbackListener<List<Message>>() {
                override fun onSuccess(messages: List<Message>) {
                    // The adapter and scroll listener are created only here, so paging cannot
                    // start before the first page arrives.
                    initAdapter()
                    attachScrollListener()
                    adapter.addMessages(messages)
                    // This jumps without animation to the last item, unlike the smooth scroll in
                    // scrollToBottom.
                    scrollToPosition(adapter.itemCount - 1)
                    onComplete?.invoke()
                }

                override fun onError(errorInfo: ErrorInfo) {
                    errorListener?.invoke(errorInfo)
                }
            })
        } else {
            // Wait until the channel is fully synchronized, then fetch again
            channel.addListener(object : EmptyChannelListener() {
                override fun onSynchronizationChanged(channel: Channel) {
                    if (channel.synchronizationStatus == Channel.SynchronizationStatus.ALL) {
                        channel.removeListener(this)
                        fetchMessages()
                    }
                }
            })
        }
    }

    private fun initAdapter() {
        adapter = ConversationAdapter(currentUserIdentity)
        setAdapter(adapter)
    }

    fun setCurrentUserIdentity(currentUserIdentity: String) {
        this.currentUserIdentity = currentUserIdentity
    }

    fun setLoadingCompleteListener(onComplete: () -> Unit) {
        this.onComplete = onComplete
    }

    inner class OnScrollListener : RecyclerView.OnScrollListener() {

        /**
         * Prevents overlapping page requests; it is cleared on both success and error, so a failed
         * page can be retried by scrolling again.
         */
        var isLoadingNextPage = false

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Hide the keyboard when scrolling up
            if (dy < 0) {
                // Assumes the view's context is an Activity; any other context makes this cast
                // throw.
                val activity = context as Activity
                KeyboardUtil.hideKeyboard(activity)
            }

            val firstVisibleItemPosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

            // For example, a first visible position of 7 is below the threshold of 10 and starts a
            // page load if none is running.
            if (firstVisibleItemPosition < loadThreshold && !isLoadingNextPage) {
                if (adapter.itemCount > 0) {
                    // Item 0 may not be a BaseMessage, for example an in-progress entry. The
                    // lookup then falls back to the earliest item that is one, and gets null if
                    // none exists.
                    val baseMessage =
                            if (adapter.getItemAt(0) is BaseMessage) {
                                adapter.getItemAt(0) as BaseMessage
                            } else {
                                if (adapter.itemCount == 0) {
                                    return
                                }
                                (1 until adapter.itemCount).firstOrNull { adapter.getItemAt(it) is BaseMessage }
                                        ?.let { adapter.getItemAt(it) as BaseMessage }
                            }

                    // Paging stops once the oldest loaded message has index 0.
                    if (baseMessage != null && baseMessage.messageIndex != 0L) {
                        isLoadingNextPage = true

                        channel.messages.getMessagesBefore(baseMessage.messageIndex, loadCount, object : CallbackListener<List<Message>>() {
                            override fun onSuccess(messages: List<Message>) {
                                // Older messages are inserted at position 0, ahead of everything
                                // already shown.
                                adapter.addMessages(0, messages)
                                isLoadingNextPage = false


                            }

                            override fun onError(errorInfo: ErrorInfo) {
                                isLoadingNextPage = false
                                errorListener?.invoke(errorInfo)
                            }
                        })
                    }
                }
            }
        }
    }

}
