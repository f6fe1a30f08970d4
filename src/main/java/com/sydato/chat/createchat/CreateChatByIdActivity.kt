/*
 * Starts a chat with one user and then opens it. The launch intent carries a user ID, an optional
 * chat context and an optional guide ID. Once ChatManager supplies a ChatClient, the activity asks
 * the chat REST API to create a channel for that user and guide. A successful response with a body
 * finishes this screen and opens ConversationActivity on the returned channel SID. Any failure
 * along the way shows a toast and finishes. Callers should build the intent through getIntent,
 * because onCreate throws when the user ID extra is missing.
 */
package com.sydato.chat.createchat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.sydato.chat.R
import com.sydato.chat.chatmanager.ChatManager
import com.sydato.chat.conversation.ConversationActivity
import com.sydato.chat.util.ChatApi
import com.sydato.chat.util.CreateChannelBody
import com.sydato.chat.util.CreateChannelResponse
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.rest.rest.RetrofitProvider
import com.twilio.chat.ChatClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateChatByIdActivity : GuidebookActivity() {

    companion object {
        private const val userIdKey = "userId"
        private const val chatContextKey = "chatContext"
        private const val guideIdKey = "guideId"

        /**
         * The guide ID extra is written only when it is non-null, so onCreate reads its absence as
         * the -1 default and turns that into null.
         */
        fun getIntent(context: Context, userId: Int, chatContext: String?, guideId: Int?): Intent {
            return Intent(context, CreateChatByIdActivity::class.java).apply {
                putExtra(userIdKey, userId)
                putExtra(chatContextKey, chatContext)
                if (guideId != null) {
                    putExtra(guideIdKey, guideId)
                }
            }
        }
    }

    /**
     * The API proxy is created once per activity instance, when the activity is constructed.
     */
    private val chatApi = RetrofitProvider.newBuilderApi(ChatApi::class.java)

    /**
     * Shared exit path for every failure. It shows the toast first and then finishes with a
     * fade-out in place of the default transition.
     */
    private fun finishWithError() {
        Toast.makeText(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Toast.LENGTH_SHORT).show()
        finish()
        overridePendingTransition(R.anim.hold, R.anim.fade_out_fast)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in_fast, R.anim.hold)
        setContentView(R.layout.activity_create_chat_by_id)

        val extras = intent.extras
        // -1 is the marker for a missing user ID, so an intent without the extra, or with a user
        // ID of -1, falls through to the exception below.
        if (extras != null && extras.getInt(userIdKey, -1) != -1) {
            val userId = extras.getInt(userIdKey)
            val chatContext = intent.getStringExtra(chatContextKey)
            // Maps the -1 default back to null. With no guide given, both CreateChannelBody and
            // ConversationActivity receive null.
            val guideId = intent.getIntExtra(guideIdKey, -1).takeUnless { it == -1 }
            ChatManager.get(this, object : ChatManager.ChatClientCallback {
                override fun onChatClient(client: ChatClient) {
                    // The client itself is not used here. Waiting for it only keeps the channel
                    // request from being sent until chat is available.
                    chatApi.createChannel(
                        CreateChannelBody(
                            userId,
                            guideId
                        )
                    ).enqueue(object : Callback<CreateChannelResponse> {
                        override fun onFailure(call: Call<CreateChannelResponse>, t: Throwable) {
                            finishWithError()
                        }

                        override fun onResponse(call: Call<CreateChannelResponse>, response: Response<CreateChannelResponse>) {
                            val body = response.body()
                            // A non-2xx status and a successful response with an empty body both
                            // end in the error path.
                            if (!response.isSuccessful || body == null) {
                                finishWithError()
                                return
                            }
                            // This screen is finished before the conversation starts, so pressing
                            // back from the conversation does not return to it.
                            finish()
                            ConversationActivity.start(
                                this@CreateChatByIdActivity,
                                body.sid,
                                chatContext,
                                guideId
                            )
                        }

                    })
                }

                override fun onChatNotInitialized() {
                    finishWithError()
                }

                override fun onError() {
                    finishWithError()
                }

            })
        } else {
            // A missing user ID crashes the launch instead of showing the toast, because it means
            // the intent was built incorrectly.
            throw IllegalArgumentException("CreateChatByIdActivity started without a user ID!")
        }
    }

}
