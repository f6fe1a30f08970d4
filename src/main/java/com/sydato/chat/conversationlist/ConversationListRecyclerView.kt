/*
 * Shows the signed-in user's subscribed chat channels in a vertical list and rebuilds it on each
 * refresh. Refresh first gets a ChatClient through ChatManager, which calls back into
 * onChatClient, onChatNotInitialized or onError. Once a client is held, each refresh pushes a
 * channel list into ConversationListAdapter and reports the outcome to the optional
 * LoadingListener. With no filter text the channels are ordered by latest message. With filter
 * text, only channels whose other member's name contains it are kept, ordered by where the match
 * starts. Resuming the host activity also refreshes while a current user is set.
 */
package com.sydato.chat.conversationlist

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydato.chat.chatmanager.ChatManager
import com.sydato.chat.util.UserMetadata
import com.sydato.models.util.UserUtil
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.themeable.ChameleonGBGuidebookRecyclerView
import com.twilio.chat.Channel
import com.twilio.chat.Channels
import com.twilio.chat.ChatClient
import com.twilio.chat.Member
import java.util.ArrayList
import java.util.Locale

class ConversationListRecyclerView(context: Context, attrs: AttributeSet) : ChameleonGBGuidebookRecyclerView(context, attrs), ChatManager.ChatClientCallback {
    /**
     * Read only by refresh, so assigning it does not update the list until refresh is called.
     */
    var filter: String? = null
    private lateinit var adapter: ConversationListAdapter
    /**
     * Stays null until ChatManager hands a client to onChatClient; refresh uses that null to
     * decide whether to request one.
     */
    private var chatClient: ChatClient? = null
    private var loadingListener: LoadingListener? = null

    private var loaded: Boolean = false

    private val activityDelegate = object : ActivityDelegate.Observer() {
        override fun onResume() {
            if (GlobalsUtil.CURRENT_USER != null) {
                refresh()
            }
        }
    }

    /**
     * Reads the adapter, so it is only valid after onFinishInflate has created it.
     */
    val isEmpty: Boolean
        get() = adapter.itemCount == 0

    interface LoadingListener {
        fun onLoadingComplete()

        fun onLoadingFailed()

        fun onNoClient()
    }

    /**
     * Storing the client before refreshing makes the nested refresh build the list instead of
     * asking ChatManager again.
     */
    override fun onChatClient(client: ChatClient) {
        this.chatClient = client
        refresh()
    }

    override fun onChatNotInitialized() {
        if (loadingListener != null) {
            loadingListener!!.onNoClient()
        }
    }

    override fun onError() {
        if (loadingListener != null) {
            loadingListener!!.onLoadingFailed()
        }
    }

    /**
     * Assumes the view is inflated inside an ObservableActivity, since the context is cast to one
     * to register the resume observer.
     */
    protected override fun onFinishInflate() {
        super.onFinishInflate()
        setLayoutManager(LinearLayoutManager(context))
        adapter = ConversationListAdapter()
        setAdapter(adapter)
        val activity = context as ObservableActivity
        activity.activityObservable.register(activityDelegate)
    }

    fun refresh() {
        if (chatClient == null) {
            ChatManager.get(context, this)
        } else {
            // An empty string counts as no filter, so clearing the text restores the
            // latest-message order.
            if (filter == null || filter!!.length == 0) {
                adapter.setItems(chatClient!!.channels.getSubscribedChannelsSortedBy(Channels.SortCriterion.LAST_MESSAGE, Channels.SortOrder.DESCENDING))
            } else {
                // The plain subscribed list is enough here because its order is replaced by match
                // position below.
                val unfilteredChannels = chatClient!!.channels.subscribedChannels
                val filteredChannels = filter(unfilteredChannels, filter!!)
                adapter.setItems(filteredChannels)
            }

            if (loadingListener != null) {
                loadingListener!!.onLoadingComplete()
            }
        }
    }

    /**
     * Keeps channels whose other member's lowercased name contains the lowercased filter, then
     * sorts earlier matches first. For filter "an", "anna lee" (index 0) comes before "joan ray"
     * (index 2). sortedWith is stable, so ties keep the subscribed-list order.
     */
    private fun filter(channels: List<Channel>, filter: String): List<Channel> {
        var channels = channels
        val filteredChannels = ArrayList<Channel>()

        for (channel in channels) {
            val otherMemberName = otherMemberNameLowercase(channel)

            val hasFilter = otherMemberName != null && otherMemberName.contains(filter.lowercase(Locale.getDefault()))

            if (hasFilter) {
                filteredChannels.add(channel)
            }
        }

        channels = filteredChannels
        channels = channels.sortedWith(Comparator { channel1, channel2 ->
            val channel1String = otherMemberNameLowercase(channel1)
            val channel1Index = if (channel1String != null) channel1String.indexOf(filter.lowercase(Locale.getDefault())) else Integer.MAX_VALUE

            val channel2String = otherMemberNameLowercase(channel2)
            val channel2Index = if (channel2String != null) channel2String.indexOf(filter.lowercase(Locale.getDefault())) else Integer.MAX_VALUE

            channel1Index.compareTo(channel2Index)
        })

        return channels
    }

    /**
     * Scans every member and keeps the last one whose identity differs from the client's, so in a
     * group channel the name comes from the last such member listed. Returns null when the user is
     * the only member. It dereferences chatClient, which is only reached through refresh after a
     * client is set.
     */
    private fun otherMemberNameLowercase(channel: Channel): String? {
        var otherMember: Member? = null

        for (member in channel.members.membersList) {
            if (member.identity != chatClient!!.myIdentity) {
                otherMember = member
            }
        }

        if (otherMember == null) {
            return null
        }

        val attributes = otherMember.attributes

        val userMetadata = UserMetadata(attributes)

        // The name is built from the first and last name that UserMetadata reads from the member's
        // attributes.
        val otherName = UserUtil.getName(userMetadata.firstName, userMetadata.lastName)

        return otherName.lowercase(Locale.getDefault())
    }

    /**
     * Like the other setters that reach the adapter, only valid after onFinishInflate.
     */
    fun setChatContext(chatContext: String) {
        adapter.chatContext = chatContext
    }

    fun setLoadingListener(loadingListener: LoadingListener) {
        this.loadingListener = loadingListener
    }

    fun setOnConversationSelectedListener(listener: (() -> Unit)?) {
        adapter.onConversationSelectedListener = listener
    }
}
