package com.sydato.android.feature.inbox.view

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sydato.android.R
import com.sydato.android.messaging.MessagesUpdated
import com.sydato.android.repo.MessagesRepo
import com.sydato.module_common.GuideParams
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.Message
import com.sydato.persistence.MessageDao
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Lists the stored messages of one inbox, newest first, unread ones in bold. The inbox id is the
 * string argument "i" (the key InboxViewModel reads too). New messages are fetched from the backend
 * when the list is shown and on pull to refresh. A click opens the message; the list is reread
 * whenever [MessagesUpdated] is posted while the fragment is started.
 */
@AndroidEntryPoint
class InboxFragment : Hilt_InboxFragment() {

    @Inject
    lateinit var messagesRepo: MessagesRepo

    private var refreshLayout: SwipeRefreshLayout? = null
    private var listView: ListView? = null
    private var emptyView: TextView? = null
    private var adapter: MessageAdapter? = null

    private val inboxId: Long?
        get() = arguments?.getString(ARG_INBOX_ID)?.toLongOrNull()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        val messageAdapter = MessageAdapter(inflater)
        val list = ListView(context).apply {
            adapter = messageAdapter
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                messageAdapter.getItem(position)?.let { openMessage(it) }
            }
        }
        val empty = TextView(context).apply {
            setText(R.string.NO_RESULTS)
            gravity = android.view.Gravity.CENTER
            visibility = View.GONE
        }
        val refresh = SwipeRefreshLayout(context).apply {
            addView(list)
            setOnRefreshListener { fetchMessages() }
        }
        root.addView(refresh, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(empty, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        refreshLayout = refresh
        listView = list
        emptyView = empty
        adapter = messageAdapter
        return root
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        loadMessages()
        fetchMessages()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroyView() {
        refreshLayout = null
        listView = null
        emptyView = null
        adapter = null
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessagesUpdated) {
        loadMessages()
    }

    /** Fetches the inbox's new messages from the backend and stores them; the list then rereads them. */
    private fun fetchMessages() {
        val id = inboxId
        val guide = GuideParams(arguments).guide
        if (id == null || guide == null) {
            refreshLayout?.isRefreshing = false
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            messagesRepo.fetchLatestMessages(id.toInt(), guide)
            refreshLayout?.isRefreshing = false
            MessagesUpdated().post()
        }
    }

    /** Reads the inbox's messages off the main thread and shows them; no inbox id shows none. */
    private fun loadMessages() {
        val appContext = requireContext().applicationContext
        val id = inboxId
        viewLifecycleOwner.lifecycleScope.launch {
            val messages = withContext(Dispatchers.IO) {
                if (id == null) {
                    emptyList()
                } else {
                    GuidebookDatabase(appContext).newAppSession().messageDao.queryBuilder()
                        .where(MessageDao.Properties.InboxId.eq(id))
                        .orderDesc(MessageDao.Properties.PostDate)
                        .list()
                }
            }
            adapter?.let {
                it.clear()
                it.addAll(messages)
            }
            emptyView?.visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Opens the message screen with this fragment's arguments (the guide among them) and the
     * message id. The screen is named by class name because it is reached the same way from
     * notifications.
     */
    private fun openMessage(message: Message) {
        val intent = Intent().setClassName(requireContext(), MESSAGE_ACTIVITY)
        arguments?.let { intent.putExtras(it) }
        intent.putExtra(Message.MESSAGE_ID, message.id)
        startActivity(intent)
    }

    private class MessageAdapter(private val inflater: LayoutInflater) :
        ArrayAdapter<Message>(inflater.context, android.R.layout.simple_list_item_2, android.R.id.text1) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView ?: inflater.inflate(android.R.layout.simple_list_item_2, parent, false)
            val message = getItem(position)!!
            val title = row.findViewById<TextView>(android.R.id.text1)
            val subtitle = row.findViewById<TextView>(android.R.id.text2)
            title.text = message.title
            title.setTypeface(null, if (message.hasRead == true) Typeface.NORMAL else Typeface.BOLD)
            val date = message.postDate?.let {
                DateUtils.getRelativeTimeSpanString(it.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
            }
            subtitle.text = listOfNotNull(message.author, date).joinToString(" \u00b7 ")
            return row
        }
    }

    private companion object {
        const val ARG_INBOX_ID = "i"
        const val MESSAGE_ACTIVITY = "com.sydato.android.app.activity.MessageActivity"
    }
}
