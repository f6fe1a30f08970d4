package com.sydato.chat.chatmanager

import android.content.Context
import android.util.Log
import com.sydato.chat.conversationlist.EmptyChannelListener
import com.sydato.chat.util.ChatApi
import com.sydato.chat.util.ChatTokenResponse
import com.sydato.persistence.util.GlobalsUtil
import com.twilio.chat.CallbackListener
import com.twilio.chat.Channel
import com.twilio.chat.ChatClient
import com.twilio.chat.ErrorInfo
import com.twilio.chat.Message
import com.twilio.chat.StatusListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the chat client of the signed-in user (GlobalsUtil.CURRENT_USER). The client is made on
 * the first [get] (or [login]) from an access token of the app's backend ([ChatApi.getToken]),
 * which the [Persister] keeps for the next start; a kept token the chat service no longer takes is
 * replaced by a fresh one. [logout] ends the client and forgets the token.
 *
 * While a conversation is on screen ([onChannelOpened] to [onChannelClosed]) its messages, and
 * those that arrive, are marked read. The push token ([setPushToken]) is registered with every
 * client made.
 *
 * Called on the main thread; callbacks come on the main thread.
 */
object ChatManager {

    interface ChatClientCallback {
        /** The signed-in user's chat client. */
        fun onChatClient(client: ChatClient)

        /** No chat for now: no user is signed in, or [init] has not run yet. */
        fun onChatNotInitialized()

        /** The client could not be made. */
        fun onError()
    }

    /**
     * Keeps the chat access token of a user between starts.
     */
    interface Persister {
        /** The token kept for this user, or null. */
        fun getToken(userId: Int): String?

        /** Keeps this token for this user, in place of any token kept before. */
        fun setToken(userId: Int, token: String)

        /** Forgets the kept token. */
        fun clear()
    }

    private const val TAG = "ChatManager"

    private var api: ChatApi? = null
    private var persister: Persister? = null

    private var client: ChatClient? = null
    private var clientUserId = 0

    /** The user whose client is being made, or null. */
    private var loginUserId: Int? = null
    /** Counts logins and logouts, so an answer to an earlier one is dropped. */
    private var session = 0
    private val waiting = ArrayList<ChatClientCallback>()

    private var pushToken: String? = null

    /** The sids of the conversations on screen, each with the number of screens showing it. */
    private val openChannels = HashMap<String, Int>()
    private val readMarkers = HashMap<String, ReadMarker>()

    fun init(context: Context, api: ChatApi, persister: Persister) {
        this.api = api
        this.persister = persister
    }

    /**
     * Makes the signed-in user's client if there is none yet, and gives it to the callback (if
     * any) once it is there.
     */
    fun login(context: Context, callback: ChatClientCallback?) {
        val user = GlobalsUtil.CURRENT_USER
        if (api == null || user == null) {
            callback?.onChatNotInitialized()
            return
        }

        val current = client
        if (current != null) {
            if (clientUserId == user.id) {
                callback?.onChatClient(current)
                return
            }
            // The client of a user who is no longer signed in.
            closeClient()
        }

        if (callback != null) {
            waiting.add(callback)
        }
        if (loginUserId == user.id) {
            return
        }

        session++
        loginUserId = user.id
        val keptToken = persister?.getToken(user.id)
        if (keptToken != null) {
            createClient(session, user.id, keptToken, true)
        } else {
            fetchToken(session, user.id)
        }
    }

    /**
     * Gives the signed-in user's client to the callback, making it first if needed.
     */
    fun get(context: Context, callback: ChatClientCallback) {
        login(context, callback)
    }

    /**
     * Ends the client and forgets its token; callbacks still waiting for a client hear that chat
     * is not available.
     */
    fun logout() {
        session++
        loginUserId = null
        closeClient()
        persister?.clear()
        val callbacks = ArrayList(waiting)
        waiting.clear()
        callbacks.forEach { it.onChatNotInitialized() }
    }

    /**
     * The device's push token, registered with the current client and every client made later.
     */
    fun setPushToken(token: String) {
        pushToken = token
        client?.let { registerPushToken(it, token) }
    }

    fun onChannelOpened(channelSid: String) {
        val count = openChannels[channelSid] ?: 0
        openChannels[channelSid] = count + 1
        if (count == 0) {
            client?.let { startMarkingRead(it, channelSid) }
        }
    }

    fun onChannelClosed(channelSid: String) {
        val count = openChannels[channelSid] ?: return
        if (count > 1) {
            openChannels[channelSid] = count - 1
        } else {
            openChannels.remove(channelSid)
            readMarkers.remove(channelSid)?.stop()
        }
    }

    private fun fetchToken(session: Int, userId: Int) {
        val api = api ?: return
        api.getToken().enqueue(object : Callback<ChatTokenResponse> {
            override fun onResponse(call: Call<ChatTokenResponse>, response: Response<ChatTokenResponse>) {
                if (session != this@ChatManager.session) return
                val token = response.body()?.token
                if (!response.isSuccessful || token.isNullOrEmpty()) {
                    Log.w(TAG, "No chat token: HTTP ${response.code()}")
                    failLogin()
                    return
                }
                persister?.setToken(userId, token)
                createClient(session, userId, token, false)
            }

            override fun onFailure(call: Call<ChatTokenResponse>, t: Throwable) {
                if (session != this@ChatManager.session) return
                Log.w(TAG, "No chat token", t)
                failLogin()
            }
        })
    }

    private fun createClient(session: Int, userId: Int, token: String, keptToken: Boolean) {
        ChatClient.create(token, object : CallbackListener<ChatClient>() {
            override fun onSuccess(result: ChatClient) {
                if (session != this@ChatManager.session) {
                    result.shutdown()
                    return
                }
                client = result
                clientUserId = userId
                loginUserId = null

                pushToken?.let { registerPushToken(result, it) }
                openChannels.keys.forEach { startMarkingRead(result, it) }

                val callbacks = ArrayList(waiting)
                waiting.clear()
                callbacks.forEach { it.onChatClient(result) }
            }

            override fun onError(errorInfo: ErrorInfo) {
                if (session != this@ChatManager.session) return
                if (keptToken) {
                    // The kept token has expired or is no longer taken: ask for a new one.
                    persister?.clear()
                    fetchToken(session, userId)
                } else {
                    Log.w(TAG, "No chat client: $errorInfo")
                    failLogin()
                }
            }
        })
    }

    private fun failLogin() {
        loginUserId = null
        val callbacks = ArrayList(waiting)
        waiting.clear()
        callbacks.forEach { it.onError() }
    }

    private fun closeClient() {
        readMarkers.values.forEach { it.stop() }
        readMarkers.clear()
        client?.shutdown()
        client = null
    }

    private fun registerPushToken(client: ChatClient, token: String) {
        client.registerPushToken(token, object : StatusListener() {
            override fun onSuccess() {
            }

            override fun onError(errorInfo: ErrorInfo) {
                Log.w(TAG, "Push token not registered: $errorInfo")
            }
        })
    }

    private fun startMarkingRead(client: ChatClient, channelSid: String) {
        client.channels.getChannel(channelSid, object : CallbackListener<Channel>() {
            override fun onSuccess(result: Channel) {
                // The conversation may have closed, or the client changed, meanwhile.
                if (client !== this@ChatManager.client || !openChannels.containsKey(channelSid)
                        || readMarkers.containsKey(channelSid)) {
                    return
                }
                val marker = ReadMarker(result)
                readMarkers[channelSid] = marker
                marker.start()
            }

            override fun onError(errorInfo: ErrorInfo) {
                Log.w(TAG, "Channel $channelSid not marked read: $errorInfo")
            }
        })
    }

    /**
     * Marks the messages of a channel read: the last one when started, then each that arrives
     * until stopped.
     */
    private class ReadMarker(private val channel: Channel) : EmptyChannelListener() {

        private var active = false

        fun start() {
            active = true
            channel.addListener(this)
            channel.messages.getLastMessages(1, object : CallbackListener<List<Message>>() {
                override fun onSuccess(result: List<Message>) {
                    result.lastOrNull()?.let { markRead(it) }
                }
            })
        }

        fun stop() {
            active = false
            channel.removeListener(this)
        }

        override fun onMessageAdded(message: Message) {
            markRead(message)
        }

        private fun markRead(message: Message) {
            if (!active) return
            val lastRead = channel.messages.lastConsumedMessageIndex
            if (lastRead == null || message.messageIndex > lastRead) {
                channel.messages.setLastConsumedMessageIndex(message.messageIndex)
            }
        }
    }
}
