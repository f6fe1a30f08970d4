/*
 * Shows one chat channel. It reads the channel SID from the launch intent and wires the composer,
 * attach button and message list to a ConversationPresenter. It then waits for ChatManager to
 * return a ChatClient before fetching the channel. The fetched channel goes to both the list and
 * the presenter, and the presenter calls back through the View methods to add messages, show
 * typing, name the other user and report errors. Picked media is copied to a temp file, rotated by
 * EXIF, scaled down past 5000 px and sent. The screen closes when the current user is missing or
 * changes, or after the user confirms removal from the channel.
 */
package com.sydato.chat.conversation

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.sydato.attendees.blocklist.BlocklistViewModel
import com.sydato.chat.R
import com.sydato.chat.chatmanager.ChatManager
import com.sydato.chat.conversation.view.TypingIndicatorView
import com.sydato.chat.databinding.ActivityConversationBinding
import com.sydato.chat.util.AnalyticsTrackerMetrics
import com.sydato.chat.util.PhotoUploadInProgress
import com.sydato.chat.util.TextMessageInProgress
import com.sydato.chat.util.UserMetadata
import com.sydato.chat.util.UserRemovedFromChannelEvent
import com.sydato.chat.util.rotateImage
import com.sydato.models.util.UserUtil
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.util.BitmapUtil
import com.sydato.util.FileUtils
import com.sydato.util.eventbus.CurrentUserUpdatedEvent
import com.twilio.chat.CallbackListener
import com.twilio.chat.Channel
import com.twilio.chat.ChatClient
import com.twilio.chat.ErrorInfo
import com.twilio.chat.Message
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import org.apache.commons.io.IOUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint
class ConversationActivity : ChatHiltBaseActivity(), ConversationPresenter.View, ChatManager.ChatClientCallback {

    companion object {
        const val guideIdKey = "guideId"
        const val channelSidKey = "channelSid"
        const val chatContextKey = "chatContext"

        /**
         * The guide id extra is written only when non-null, so onCreate can tell "no guide" apart
         * by reading it with a -1 default; chatContext is stored even when null.
         */
        @JvmStatic
        fun getIntent(context: Context, channelSid: String, chatContext: String?, guideId: Int?): Intent {
            val intent = Intent(context, ConversationActivity::class.java)
            intent.putExtra(channelSidKey, channelSid)
            intent.putExtra(chatContextKey, chatContext)
            if (guideId != null) {
                intent.putExtra(guideIdKey, guideId)
            }
            return intent
        }

        @JvmStatic
        fun start(context: Context, channelSid: String, chatContext: String?, guideId: Int?) {
            context.startActivity(getIntent(context, channelSid, chatContext, guideId))
        }
    }

    private lateinit var binding: ActivityConversationBinding

    /**
     * Assigned in onCreate from the intent; used to match removal events and to open and close the
     * channel in ChatManager.
     */
    private lateinit var channelSid: String

    /**
     * Stays null until getChannel succeeds in onChatClient.
     */
    private var channel: Channel? = null
    private val permissionRequestCode = 714

    private lateinit var presenter: ConversationPresenter
    private lateinit var blocklistViewModel :BlocklistViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConversationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        blocklistViewModel = ViewModelProvider(this)[BlocklistViewModel::class.java]

        // A launch without this extra fails here instead of leaving the screen bound to no
        // channel.
        channelSid = intent.extras!!.getString(channelSidKey)
                ?: throw Exception("ConversationActivity must be launched with a specified room SID!")
        // Paired with onChannelClosed in onDestroy, so ChatManager sees this channel as open for
        // the activity's whole lifetime.
        ChatManager.onChannelOpened(channelSid)

        binding.send.setOnClickListener { sendMessage() }

        presenter = ConversationPresenter(AnalyticsTrackerMetrics(), this)
        presenter.setChatContext(intent.getStringExtra(chatContextKey))
        // getIntExtra returns -1 when the extra is absent, so a guide id of exactly -1 is treated
        // as no guide id.
        if (intent.getIntExtra(guideIdKey, -1) != -1) {
            presenter.setGuideId(intent.getIntExtra(guideIdKey, -1))
        }

        val watcher = ConversationPresenterTextWatcher(presenter)

        binding.composerMessageText.addTextChangedListener(watcher)

        // On recreation the EditText restores its saved text after onCreate, which fires a text
        // change; the watcher skips that one change so restored text is not passed to the
        // presenter as typing.
        if (savedInstanceState != null) {
            watcher.setIgnoreNext(true)
        }

        // The spinner stays up until the list reports loading complete; onChatClient also hides it
        // once a client is available.
        binding.loading.show()

        binding.conversationRecyclerView.setLoadingCompleteListener {
            binding.loading.hide()
        }

        // Error code 50400 from the list is routed to the presenter, the same path as a matching
        // UserRemovedFromChannelEvent; other codes are not acted on here.
        binding.conversationRecyclerView.errorListener = { errorInfo ->
            if (errorInfo.code == 50400) {
                presenter.onUserRemovedFromChannel()
            }
        }

        binding.attachImage.setOnClickListener {
            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
        }

        // Registers this activity as the callback; the outcome arrives in onChatClient or
        // onChatNotInitialized.
        ChatManager.get(this, this)

        // Every layout pass forwards the composer's current height to the list, so the list can
        // account for the composer's size as it grows or shrinks.
        binding.composerBackground.addOnLayoutChangeListener { view: View, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
            binding.conversationRecyclerView.onComposerSizeChanged(view.height)
        }

        // Forwards each typing indicator offset change to the list.
        binding.typingIndicator.offsetListener = (object : TypingIndicatorView.OffsetListener {
            override fun onOffsetChanged(offset: Int) {
                binding.conversationRecyclerView.onTypingIndicatorOffsetChanged(offset)
            }
        })
    }

    /**
     * Each emission re-evaluates whether this other user is on the blocklist and enables the
     * composer only when they are not; nothing is observed while no current user is set.
     */
    private fun bindBlocklistInfo(otherUserId : Int){
        if(GlobalsUtil.CURRENT_USER != null){
            blocklistViewModel.blocklistInfo.observe(this) { info ->
                    setChatEnabled(info.isBlocklisted(otherUserId).not())
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.avatar_menu, menu)
        return true
    }

    /**
     * Releases the channel in ChatManager and stops the presenter when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        ChatManager.onChannelClosed(channelSid)
        presenter.shutDown()
    }

    /**
     * Pixel limit applied to each of width and height separately.
     */
    private val maxImageRes = 5000

    /**
     * Registered as a field initializer because the activity result API needs registration before
     * the activity is started. A null uri means the picker was cancelled. The MIME type is split
     * on "/", so "image/jpeg" yields "image" as the temp-file type. The content is copied to a
     * real file because EXIF reading and bitmap bounds decoding below work on files. An
     * IOException shows a toast and sends nothing.
     */
    private val pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->

        if (uri != null) {
            try {
                val mime = contentResolver.getType(uri)!!.split("/")
                val type = mime.first()
                val createdFile = FileUtils.createTempFile(this, "twiliochat",
                        type)
                contentResolver.openInputStream(uri)!!.use { `is` ->
                    FileOutputStream(createdFile).use { os ->
                        IOUtils.copy(`is`, os)
                    }
                }

                onPhotoPicked(createdFile)
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(this, R.string.INVALID_IMAGE, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun onPhotoPicked(photo: File) {
        var file = photo

        val exif = FileInputStream(file).use { ExifInterface(it) }
        val rotation: Int = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED)

        val webExtension = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(file.extension.lowercase())

        if (rotation != ExifInterface.ORIENTATION_NORMAL) {
            rotateImage(file, rotation)
        }

        // get photo metadata
        var options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)

        if (options.outHeight > maxImageRes || options.outWidth > maxImageRes) {
            file = BitmapUtil.scaleDownImageFile(this, file, maxImageRes, maxImageRes, null)
            options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, options)
        }

        presenter.sendMediaMessage(file, webExtension ?: "image/*", file.length(),
                options.outHeight, options.outWidth)
    }

    /**
     * The text is handed to the presenter before the field is cleared, so the cleared text never
     * reaches sendMessage.
     */
    private fun sendMessage() {
        presenter.sendMessage(binding.composerMessageText.text.toString())
        binding.composerMessageText.text?.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Paired with registration in onResume, so bus events are handled only while the screen is in
     * the foreground.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)

        // Without a signed-in user the conversation cannot be shown, so the screen closes on every
        // resume that finds none.
        if (GlobalsUtil.CURRENT_USER == null) {
            finish()
        }
    }

    /**
     * This will automatically close the activity when [CurrentUserUpdatedEvent] events are sent
     * out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CurrentUserUpdatedEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserRemovedFromChannelEvent) {
        // Removal events for other channels are ignored.
        if (event.channelSid == channelSid) {
            presenter.onUserRemovedFromChannel()
        }
    }

    override fun showRemovedFromChannelMessageThenFinish() {
        // Not cancelable, so the only way out is OK, which dismisses the dialog and closes the
        // screen.
        AlertDialog.Builder(this)
                .setTitle(R.string.NOT_AVAILABLE)
                .setMessage(R.string.REMOVED_FROM_CHANNEL_MESSAGE)
                .setPositiveButton(R.string.OK) { di, _ ->
                    di.dismiss()
                    finish()
                }
                .setCancelable(false)
                .show()
    }

    override fun onError() {
        Toast.makeText(this, "An unknown error occurred.", Toast.LENGTH_LONG)
                .show()
    }

    override fun addPendingMessage(message: TextMessageInProgress) {
        binding.conversationRecyclerView.addPendingMessage(message)
    }

    override fun addPendingImageMessage(uploadInProgress: PhotoUploadInProgress) {
        binding.conversationRecyclerView.addUploadingImage(uploadInProgress)
    }

    override fun addMessage(message: Message) {
        binding.conversationRecyclerView.addMessage(message)
    }

    override fun setOtherUser(userMetadata: UserMetadata) {
        supportActionBar?.title = UserUtil.getName(userMetadata.firstName, userMetadata.lastName)
        binding.typingIndicator.setUser(userMetadata)
        bindBlocklistInfo(userMetadata.id)
    }

    override fun setUserTyping(isTyping: Boolean) {
        if (isTyping) {
            binding.typingIndicator.show()
        } else {
            binding.typingIndicator.hide()
        }
    }

    /**
     * Disabled controls are dimmed to half opacity, and the hint explains that the action is not
     * allowed.
     */
    private fun setChatEnabled(enabled: Boolean) {
       binding.attachImage.isEnabled = enabled
       binding.attachImage.alpha = if (enabled) 1f else 0.5f
        binding.composerMessageText.isEnabled = enabled
        binding.composerMessageText.hint =
            if (enabled) getString(R.string.CHAT_COMPOSER_HINT) else getString(
                R.string.NOT_ALLOWED_TO_TAKE_THIS_ACTION
            )
        binding.composerMessageText.alpha = if (enabled) 1f else 0.5f
        binding.send.isEnabled = enabled
        binding.send.alpha = if (enabled) 1f else 0.5f
    }

    override fun showUnknownError() {
        Snackbar.make(binding.send,
                getString(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN),
                Snackbar.LENGTH_LONG).show()
    }

    /**
     * The channel is stored and given to the list before the presenter is notified, so presenter
     * callbacks that touch the list find it already bound.
     */
    private fun setChannel(channel: Channel) {
        this.channel = channel
        binding.conversationRecyclerView.setChannel(channel)
        presenter.onChannelFetched(channel)
    }

    override fun scrollToBottom() {
        binding.conversationRecyclerView.scrollToBottom()
    }

    override fun onChatNotInitialized() {
        // Do nothing here
    }

    /**
     * The user identity is passed to both the list and the presenter before the channel is
     * requested, so it is set before setChannel runs. A fetch error with code 50400 shows the
     * removal dialog; other fetch errors are not handled here.
     */
    override fun onChatClient(client: ChatClient) {
        binding.loading.visibility = View.GONE
        binding.conversationRecyclerView.setCurrentUserIdentity(client.myIdentity)
        presenter.setCurrentUserIdentity(client.myIdentity)
        client.channels.getChannel(channelSid, object : CallbackListener<Channel>() {
            override fun onSuccess(channel: Channel) {
                setChannel(channel)
            }

            override fun onError(errorInfo: ErrorInfo) {
                if (errorInfo.code == 50400) {
                    showRemovedFromChannelMessageThenFinish()
                }
            }
        })
    }
}
