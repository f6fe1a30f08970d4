/*
 * Runs the screen for writing a feed post, either a text post sent to the server through FeedApi
 * or a photo post with a caption. The screen state lives in fields: the text, the session and user
 * tags, the inline tag positions, the image Uri, the decoded bitmap and the album id. That state
 * is read from the launch Bundle and written back by createBundle. Typing flows through a
 * TextWatcher that updates the character count, drives '@' attendee tagging and shifts inline tag
 * positions. The post menu item then picks createPost, createPhotoPost or
 * compressToFileAndUploadPhoto. Results go out as FeedEvent posts on the default EventBus, or
 * through the Retrofit callback.
 */
package com.sydato.android.feed

import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydato.android.R
import com.sydato.android.databinding.ActivityCreatePostBinding
import com.sydato.android.feature.photos.util.PhotoCompressionTask
import com.sydato.android.messaging.event.FeedEvent
import com.sydato.android.messaging.event.FeedEvent.EventType
import com.sydato.android.rest.api.FeedApi
import com.sydato.android.rest.payload.PostingPayload
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.util.ClickableSpanUtil
import com.sydato.android.util.FeedUtil
import com.sydato.android.util.PhotoAlbumUtil
import com.sydato.android.util.PhotoUtil
import com.sydato.android.util.SSOUtil
import com.sydato.attendees.AsyncTaskNetworkingDataFetch
import com.sydato.attendees.AttendeesMessagingAdapter
import com.sydato.attendees.publicprofile.PublicProfileLauncher
import com.sydato.common.chameleon.ThemeColor
import com.sydato.crashlogger.CrashLogger
import com.sydato.models.Attendee
import com.sydato.models.NaturalKey.ContentType
import com.sydato.models.User
import com.sydato.models.feed.InlineTag
import com.sydato.models.feed.Tag
import com.sydato.models.feed.card.Post
import com.sydato.module_common.ActivityDelegate
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guide.GuideMenuItem
import com.sydato.persistence.guide.GuideUtil
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentEditText
import com.sydato.ui.util.ActionBarUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.DrawableUtil
import com.sydato.util.BitmapUtil
import com.sydato.util.KeyboardUtil
import com.sydato.util.ToastUtil
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.min
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreatePostActivity : Hilt_CreatePostActivity() {

    /**
     * Inflated in onCreate; any method that touches views needs onCreate to have run first.
     */
    private lateinit var binding: ActivityCreatePostBinding
    /**
     * Kept in a field so onDestroy can remove the same watcher instance that onCreate added.
     */
    private lateinit var textWatcher: TextWatcher

    /**
     * View of the post menu action, found by PostButtonOpacityThread polling; it stays null until
     * the menu is laid out, so opacity changes are skipped until then.
     */
    private var postMenuItemTextButton: View? = null
    /**
     * GUIDE or SESSION, read from the launch extras; getObjectId and createPhotoPost branch on it,
     * and createPhotoPost dereferences it with !!.
     */
    private var postContentType: ContentType? = null

    /**
     * Every tag attached to the post, both SESSION tags from TagSessionActivity and USER tags from
     * the attendee list; sent with the payload and used by replaceTextWithTags.
     */
    private var tags: MutableList<Tag>? = ArrayList()
    /**
     * Inline user-tag spans in the text, each with start and end offsets that updateInlineTags
     * shifts on every edit and removeInlineTag deletes as a whole.
     */
    private var tagsInLine: MutableList<InlineTag>? = ArrayList()
    /**
     * Set only from the BUNDLE_KEY_IMAGE_URI extra; a non-null value makes this a photo post and
     * is decoded by processImage in onCreate.
     */
    private var imageUri: Uri? = null
    /**
     * Target photo album; NO_ALBUM_ID (-1) means no album chosen, but parseAndHandleIntentExtras
     * reads it with getLong, so a missing key yields 0 instead.
     */
    private var selectedAlbumId: Long = -1L
    /**
     * False hides the remove-tag button and the tag-session footer item; read from extras with a
     * default of true.
     */
    private var mCanModifyTagSession = true
    /**
     * Chooses compressToFileAndUploadPhoto over createPhotoPost when a photo post is submitted.
     */
    private var isPhotoUpload = false
    /**
     * Text restored from the post-text or caption extra, applied to the EditText in onCreate.
     */
    private var postTextContent: String? = null
    /**
     * Decoded, resized image shown in photoPostImage; clearBitmap recycles it, so it must not be
     * used after that call.
     */
    private var scaledBitmap: Bitmap? = null

    /**
     * Colours below are resolved once in onCreate, from the theme map when present and from
     * resources otherwise.
     */
    @ColorInt
    private var pillBgd = 0
    @ColorInt
    private var pillText = 0
    @ColorInt
    private var dangerPrimary = 0
    @ColorInt
    private var appBgd = 0
    @ColorInt
    private var cardIconPrimary = 0
    @ColorInt
    private var appBgdTextMain = 0
    @ColorInt
    private var navbarIconPrimary = 0

    /**
     * Cached in onPrepareOptionsMenu; setPostButtonMenuItemEnabled dereferences it with !!, so it
     * must be set before any enable or disable call.
     */
    private var postButtonMenuItem: MenuItem? = null
    private var api: FeedApi? = null
    private var toolbar: Toolbar? = null
    private var postButtonOpacityThread: PostButtonOpacityThread? = null
    /**
     * Backs the attendee list shown while tagging; its clicks go to mAttendeeClickListener.
     */
    private var tagAttendeesAdapter: AttendeesMessagingAdapter? = null
    /**
     * True while the '@' attendee list is open; back, delete and text edits all check it.
     */
    private var isTaggingAttendee = false
    /**
     * Offset of the '@' that opened the current tagging run; the end offset is one past the last
     * typed query character, so the query is the text between start + 1 and end.
     */
    private var taggingAttendeeIndexStart = 0
    private var taggingAttendeeIndexEnd = 0
    /**
     * Names of albums whose menu URL carries upload=true; filled in onCreate and used for the
     * toolbar spinner and for footer visibility.
     */
    private var photoAlbumNames: MutableList<String>? = null

    /**
     * Maps a spinner choice back to an album id by name, ignoring selections whose text is not one
     * of the loaded album names.
     */
    private val mPhotoAlbumSpinnerListener: AdapterView.OnItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                l: Long
            ) {
                if (parent != null
                    && photoAlbumNames != null
                    && !photoAlbumNames!!.isEmpty()
                    && parent.selectedItem != null
                    && photoAlbumNames!!.contains(parent.selectedItem)
                )
                    selectedAlbumId =
                        PhotoAlbumUtil.getPhotoAlbumId(view.context, parent.selectedItem.toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

    /**
     * Handles the response to createPost; each branch hides the loading overlay and re-enables the
     * post button, and only a successful body finishes the activity.
     */
    private val createPostCallback: Callback<Post> = object : Callback<Post> {
        override fun onResponse(call: Call<Post>, response: Response<Post>) {
            if (response.isSuccessful) {
                if (response.body() != null) {
                    // The returned post is tagged as a "comment" card and broadcast as CREATED so
                    // listeners on the default EventBus can insert it without reloading.
                    val post: Post = response.body()!!

                    post.cardType = "comment"
                    val event = FeedEvent(post, EventType.CREATED)
                    EventBus.getDefault().post(event)

                    // only tracking analytics when post successfully posted
                    FeedUtil.trackCreatedPost(post.id)

                    finish()
                } else {
                    // A successful status with an empty body is shown as a generic error and the
                    // screen stays open for another try.
                    ToastUtil.showToastBottom(
                        applicationContext,
                        R.string.ERROR
                    )
                }

                setPostButtonMenuItemEnabled(true)

                binding.loadingOverlayPostCreate.visibility = View.GONE
            } else {
                binding.loadingOverlayPostCreate.visibility = View.GONE

                // 403 means the user is blocked from posting; the method returns here so no SSO
                // login is started.
                if(response.code() == 403) {
                    // user is blocked, cannot create comment
                    FeedUtil.displayBlockedUserMessage(this@CreatePostActivity)
                    setPostButtonMenuItemEnabled(true)
                    return
                }
                // Other failures go to SSO with LOGIN_REQUEST_CODE; a successful login comes back
                // through activityObserver, which calls createPost again.
                SSOUtil.getInstance().checkAndInitiateSSOLogin(
                    response.code(),
                    this@CreatePostActivity,
                    applicationContext,
                    LOGIN_REQUEST_CODE
                )
                setPostButtonMenuItemEnabled(true)

                Toast.makeText(this@CreatePostActivity, response.message(), Toast.LENGTH_SHORT)
                    .show()
            }
        }

        // Transport failures, such as no network, only toast the message and restore the button;
        // the typed text is kept.
        override fun onFailure(call: Call<Post>, t: Throwable) {
            Toast.makeText(this@CreatePostActivity, t.localizedMessage, Toast.LENGTH_SHORT).show()
            setPostButtonMenuItemEnabled(true)

            binding.loadingOverlayPostCreate.visibility = View.GONE
        }
    }

    @Inject
    lateinit var publicProfileLauncher: PublicProfileLauncher

    /**
     * Gets all additions from onActivityResult
     */
    private val activityObserver: ActivityDelegate.Observer = object : ActivityDelegate.Observer() {
        // Only RESULT_OK results are acted on; all results are still passed to the base observer.
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
            if (resultCode == RESULT_OK) {
                when (requestCode) {
                    // Retries the post after the login started by createPostCallback succeeds.
                    LOGIN_REQUEST_CODE -> createPost()

                    TAG_SESSION_REQUEST_CODE -> {
                        // Applies the session picked in TagSessionActivity, then brings the
                        // keyboard back so typing can go on.
                        addSessionTag(data)

                        /* Open keyboard and remove padding on text for user to continue typing */
                        openKeyboardForPostText()
                    }

                    else -> {}
                }
            }

            return super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * With the keyboard open on a text post the text sits above the footer; in every other case,
     * including any photo post, the text may scroll behind it.
     */
    private val mKeyboardVisibilityListener = KeyboardUtil.KeyboardVisibilityListener { isOpen ->
        if (isOpen && !isCreatingPhotoPost) {
            showTextAboveFooter()
        } else {
            allowTextBehindFooter()
        }
    }

    private val mAttendeeClickListener: View.OnClickListener = View.OnClickListener { view ->
        hideTagAttendeesList()
        // The row position in the RecyclerView picks the user from the adapter; both lookups use
        // !!, so a click on a stale row would throw.
        val position = binding.tagAttendeesList.getChildAdapterPosition(view)
        val user = tagAttendeesAdapter!!.getItem(position)!!
        val tag = Tag(ContentType.USER, user.id.toLong(), user.getName(view.context))
        tags!!.add(tag)

        // This first span is only tested for null; the span actually inserted is built again below
        // with the card icon colour at 0.8 alpha.
        val clickableSpan = ClickableSpanUtil.getClickableSpanUser(
            view.context, user
        ) { }
        if (clickableSpan != null) {
            val strBldr = SpannableStringBuilder()
            ClickableSpanUtil.appendClickableSpan(
                strBldr,
                user.getName(view.context),
                ClickableSpanUtil.getClickableSpanUser(
                    view.context,
                    user,
                    cardIconPrimary,
                    0.8f
                ) { }
            )

            // Replaces the '@' and the typed query, e.g. "@jo" at 6..9, with the full name span.
            binding.postText.replaceBetweenLocations(
                strBldr,
                taggingAttendeeIndexStart,
                taggingAttendeeIndexEnd
            )
            // Offsets stored here are what updateInlineTags later shifts and removeInlineTag
            // checks against the cursor.
            tagsInLine!!.add(InlineTag(tag, taggingAttendeeIndexStart, strBldr.length))
        }
    }

    /**
     * If user selects to upload a picture.
     */
    private val pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        if (uri != null) {
            // A picked image restarts this screen as a photo post: current state is copied into a
            // new intent and this instance finishes.
            val intent = createGuideContentTypeIntent(this@CreatePostActivity)
            // Values put in the apply block are written after createBundle, so NO_ALBUM_ID
            // replaces the album id that createBundle stored.
            val bundle = createBundle()
            bundle.apply {
                putBoolean(BUNDLE_IS_PHOTO_UPLOAD, true)
                putString(BUNDLE_KEY_IMAGE_URI, uri.toString())
                putLong(BUNDLE_KEY_ALBUM_ID, NO_ALBUM_ID)
            }
            // putExtras runs after the GUIDE extra is set, so the content type stored by
            // createBundle replaces it in the new intent.
            intent.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtras(bundle)
            }
            startActivity(intent)
            finish()
        }
    }

    /**
     * The result intent carries the Bundle this screen sent to TagSessionActivity, so parsing it
     * first restores text and tags before the session is applied.
     */
    private fun addSessionTag(intent: Intent?) {
        parseAndHandleIntentExtras(intent)

        if (intent != null && intent.extras != null) {
            val intentBundle = intent.extras
            // A missing session_id gives -1, which finds no session and leaves the tags unchanged.
            val sessionId: Long = intentBundle!!.getLong("session_id", -1L)
            val session: GuideEvent? =
                GuideUtil.getSession(applicationContext, GlobalsUtil.GUIDE, sessionId)

            /* If session was picked from Tag Session Activity.  We need to
             * allow selection of only one session */
            if (session != null) {
                // Only one session may be tagged: old SESSION tags are dropped before the new one
                // is appended at the end of the list, and USER tags are kept.
                removeSessionTags()

                if (tags == null) {
                    tags = ArrayList()
                }
                tags!!.add(
                    Tag(
                        ContentType.SESSION,
                        sessionId,
                        session.name
                    )
                )
                showSessionTags()
            }
        }
    }

    /**
     * Rule id 0 removes the ABOVE anchor so the scroll view fills the screen, and bottom padding
     * equal to the footer height lets the last lines scroll clear of the footer.
     */
    private fun allowTextBehindFooter() {
        setPostTextScrollViewLayoutAboveRelativeToId(0)
        setPostTextContainerPaddingBottom(binding.createPostFooter.height)
    }

    /**
     * The ImageView is cleared before recycle so it never draws a recycled bitmap.
     */
    private fun clearBitmap() {
        if (scaledBitmap != null) {
            binding.photoPostImage.setImageBitmap(null)
            scaledBitmap!!.recycle()
            scaledBitmap = null
        }
    }

    /**
     * Writes the screen state into bundleArg when given, as in onSaveInstanceState, or into a new
     * Bundle; empty text, empty tag lists and Uri.EMPTY are left out.
     */
    private fun createBundle(bundleArg: Bundle? = null): Bundle {
        val bundle = bundleArg ?: Bundle()

        if (isPhotoUpload) {
            bundle.putBoolean(BUNDLE_IS_PHOTO_UPLOAD, true)
        }
        if (!TextUtils.isEmpty(binding.postText.text)) {
            bundle.putString(BUNDLE_KEY_POST_TEXT, binding.postText.text.toString())
        }
        if (tags != null && !tags!!.isEmpty()) {
            bundle.putParcelableArrayList(BUNDLE_KEY_TAGS, Tag.convertToArrayList(tags))
        }
        if (tagsInLine != null && !tagsInLine!!.isEmpty()) {
            bundle.putParcelableArrayList(
                BUNDLE_KEY_TAGS_INLINE,
                InlineTag.convertToArrayList(tagsInLine)
            )
        }
        // Uri.EMPTY is treated like null so an empty Uri never turns the restored screen into a
        // photo post.
        if (imageUri != null && Uri.EMPTY != imageUri) {
            bundle.putString(BUNDLE_KEY_IMAGE_URI, imageUri.toString())
        }
        // Album id, tag-session permission and content type are always written, even when they
        // hold their default values.
        bundle.putLong(BUNDLE_KEY_ALBUM_ID, selectedAlbumId)
        bundle.putBoolean(BUNDLE_KEY_CAN_MODIFY_TAG_SESSION, mCanModifyTagSession)
        bundle.putSerializable(BUNDLE_KEY_POST_CONTENT_TYPE, postContentType)

        return bundle
    }

    /**
     * Creates a local photo post and publishes it to the feed.
     */
    private fun createPhotoPost() {
        // Builds a post that exists only on the device and hands it to the feed through EventBus
        // instead of the server.
        val photoPost = Post()
        photoPost.author = Attendee(GlobalsUtil.CURRENT_USER)
        if (binding.postText.text != null) {
            val ns: String = binding.postText.text.toString()
            val len: Int = ns.length
            // Same rule as String.trim: chars with code <= 0x20 are skipped from both ends. For "
            // hi " st ends at 2 and off at 3, giving "hi"; for "   " st passes off and the result
            // is empty.
            var st = 0
            var off = len - 1
            var startFound = false

            while (st <= off) {
                val c: Char = if (startFound) ns[off] else ns[st]
                if (c.code <= 0x20) {
                    if (startFound) {
                        off--
                    } else {
                        st++
                    }
                } else {
                    if (startFound) {
                        break
                    }
                    startFound = true
                }
            }
            // Trimmed text only decides whether a caption is set; the untrimmed text is what is
            // stored.
            val formattedString: String = ns.substring(st, off + 1)
            if (!TextUtils.isEmpty(formattedString)) {
                photoPost.text = binding.postText.text.toString()
            }
        }
        // Each local post takes an id one below the last temporary id, e.g. -4 after -3, and
        // records it so the next one moves down again.
        val postId = PhotoUtil.getLastPhotoPostTempIdFromList() - 1
        photoPost.setId(postId)
        PhotoUtil.setPhotoPostTempId(postId)
        // Album id is narrowed from Long to Int for the post model.
        photoPost.localAlbumId = selectedAlbumId.toInt()
        photoPost.setLocalBitmap(scaledBitmap)
        val tagMap = tagMap
        if (!tagMap.isEmpty()) {
            photoPost.tags = tagMap
        }
        // Throws if postContentType is null; the launch intent is expected to carry a content
        // type.
        photoPost.contentType = postContentType!!.name
        photoPost.objectId = getObjectId()

        // Finishes right after posting the event; no server call is made for this photo post.
        EventBus.getDefault().post(FeedEvent(photoPost, EventType.CREATED))

        finish()
    }

    /**
     * Only non-empty text is sent; the button is disabled and the overlay shown until
     * createPostCallback restores them.
     */
    private fun createPost() {
        if (!TextUtils.isEmpty(binding.postText.text.toString())) {
            setPostButtonMenuItemEnabled(false)

            binding.loadingOverlayPostCreate.visibility = View.VISIBLE

            // Empty strings and user id -1 stand in when the session data, guide or current user
            // are null, and tag markers in the text are rewritten by replaceTextWithTags before
            // sending.
            api!!.createPost(
                if (BaseSessionState.getInstance().data != null) BaseSessionState.getInstance().data else "",
                PostingPayload(
                    if (GlobalsUtil.GUIDE != null) GlobalsUtil.GUIDE.productIdentifier else "",
                    postContentType,
                    getObjectId(),
                    FeedUtil.replaceTextWithTags(binding.postText.text.toString(), tags),
                    if (GlobalsUtil.CURRENT_USER != null) GlobalsUtil.CURRENT_USER.getId() else -1,
                    tags
                )
            ).enqueue(createPostCallback)
        }
    }

    /**
     * If creating an interact post, return the current guide id. If creating a session post,
     * return the selected session's object id.
     *
     * @return objectId relative to the flow that user is in
     */
    private fun getObjectId(): Int {
        // GUIDE posts use the current guide id; SESSION posts with at least one tag use the object
        // id of the first entry in tags; any other state logs an exception and returns 0.
        return if (isInteractPost) {
            GlobalsUtil.GUIDE_ID.toInt()
        } else if (isSessionPost) {
            // The first list entry is taken, which addSessionTag appends after any earlier tags.
            tags!![0].objectId.toInt()
        } else {
            // This should never happen
            CrashLogger.logException(Exception("CreatePostActivity objectId illegal state"))
            0
        }
    }

    /**
     * Keys every tag by its tagRepresentation; two tags with the same representation leave only
     * the later one, and no tags give an empty map.
     */
    private val tagMap: MutableMap<String, Tag>
        get() {
            val tagMap: MutableMap<String, Tag> = HashMap()

            if (tags != null && !tags!!.isEmpty()) {
                for (tag in tags!!) {
                    tagMap[tag.tagRepresentation] = tag
                }
            }

            return tagMap
        }

    /**
     * @return true if delete using default onKey() method, return false if custom delete method
     * necessary.
     */
    private fun handleDeleteKey(): Boolean {
        // When deleting into "@", hide attendee list!
        if (isTaggingAttendee && binding.postText.selectionStart - 1 >= 0
            && binding.postText.text != null && binding.postText.text!![binding.postText.selectionStart - 1] == '@'
        ) {
            // Backspacing over the '@' that opened the list ends tagging; false reports the key as
            // handled by custom logic.
            hideTagAttendeesList()
            return false
        }
        // Otherwise the result comes from removeInlineTag: false when a whole tag was deleted,
        // true to let the default delete run.
        return removeInlineTag()
    }

    /**
     * Called from onTextChanged with the edit start and the length before the edit, and from the
     * focus listener with length 0; it opens tagging on a typed '@' and otherwise tracks and
     * searches the query.
     */
    private fun handleTaggingAttendee(
        charSequence: String?,
        newLetterIndex: Int,
        previousStringLength: Int
    ) {
        if (charSequence != null) {
            if (!isTaggingAttendee) {
                // Typing '@' at index 3 of "hi @" sets start 3 and end 4, an empty query.
                if (newLetterIndex < charSequence.length && charSequence[newLetterIndex] == '@') {
                    taggingAttendeeIndexStart = newLetterIndex
                    taggingAttendeeIndexEnd = newLetterIndex + 1

                    showTagAttendeesList()
                }
            } else {
                // Growth extends the query by one char; a shrink pulls the end back but never to
                // or below start + 1, so the '@' stays outside the query.
                if (charSequence.length > previousStringLength) {
                    taggingAttendeeIndexEnd++
                } else {
                    if (taggingAttendeeIndexEnd - 1 > taggingAttendeeIndexStart) {
                        taggingAttendeeIndexEnd--
                    }

                    // Deleting at the '@' itself closes the list.
                    if (newLetterIndex == taggingAttendeeIndexStart) {
                        hideTagAttendeesList()
                    }
                }

                // The query end is clamped to the text length. With start 3, end 5 on "hi @j"
                // (length 5) the search string is "j".
                if (taggingAttendeeIndexStart + 1 >= 0
                    && taggingAttendeeIndexStart + 1 <= charSequence.length && tagAttendeesAdapter != null
                ) {
                    tagAttendeesAdapter!!.search(
                        charSequence.subSequence(
                            taggingAttendeeIndexStart + 1,
                            if (taggingAttendeeIndexEnd < charSequence.length)
                                taggingAttendeeIndexEnd
                            else
                                charSequence.length  // Full tag
                        ).toString(),
                        null
                    )
                }
            }
        }
    }

    /**
     * Height is reset inside post() so the change happens after the current layout pass; the
     * footer returns and isTaggingAttendee is cleared at once.
     */
    private fun hideTagAttendeesList() {
        binding.postTextScrollView.post(fun() {
            val layoutParams = binding.postTextScrollView.getLayoutParams()
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            binding.postTextScrollView.setLayoutParams(layoutParams)
        })

        binding.tagAttendeesListContainer.visibility = View.GONE
        binding.createPostFooter.visibility = View.VISIBLE
        isTaggingAttendee = false
    }

    /**
     * A photo post is marked either by a decoded bitmap or by a pending image Uri.
     */
    private val isCreatingPhotoPost: Boolean
        get() = scaledBitmap != null || imageUri != null

    private val isInteractPost: Boolean
        get() = postContentType == ContentType.GUIDE

    /**
     * Needs a non-empty tags list because getObjectId reads its first entry for session posts.
     */
    private val isSessionPost: Boolean
        get() = postContentType == ContentType.SESSION && tags != null && !tags!!.isEmpty()

    /**
     * Runs on every selection change and snaps each selection edge that falls inside an inline tag
     * to the nearer tag boundary, so a tag is never partly selected or split.
     */
    private fun moveSelectionIfOverlapsWithTag() {
        /* Verify cursor or current selection is not overlapping
         with an inline link and adjust accordingly */
        if (tagsInLine != null && !tagsInLine!!.isEmpty()) {
            var selectionStart = binding.postText.selectionStart
            var selectionEnd = binding.postText.selectionEnd

            for (tag in tagsInLine!!) {
                // Tag at 4..10 with the cursor at 6: the end is 4 away and the start 2 away, so
                // the cursor moves to 4; a tie also picks the start.
                if (selectionStart >= tag.locationStart && selectionStart <= tag.locationEnd) {
                    // If the selectionStart is inside the tag location
                    if (abs(tag.locationEnd.toDouble() - selectionStart) < abs(tag.locationStart.toDouble() - selectionStart)
                    ) {
                        selectionStart = tag.locationEnd
                    } else {
                        selectionStart = tag.locationStart
                    }
                }

                if (selectionEnd >= tag.locationStart && selectionEnd <= tag.locationEnd) {
                    // If the selectionEnd is inside the tag location
                    if (abs(tag.locationEnd.toDouble() - selectionEnd) < abs(tag.locationStart.toDouble() - selectionEnd)) {
                        selectionEnd = tag.locationEnd
                    } else {
                        selectionEnd = tag.locationStart
                    }
                }
            }
            // Clamps both edges to the text length before applying, since stored tag offsets can
            // point past the end of the text.
            binding.postText.setSelection(
                min(
                    selectionStart.toDouble(),
                    binding.postText.length().toDouble()
                ).toInt(), min(
                    selectionEnd.toDouble(),
                    binding.postText.length().toDouble()
                ).toInt()
            )
        }
    }

    /**
     * Shows the keyboard and lays the text out above the footer right away, without waiting for
     * the keyboard visibility callback.
     */
    private fun openKeyboardForPostText() {
        KeyboardUtil.showKeyboard(applicationContext, binding.postText)
        showTextAboveFooter()
    }

    /**
     * Delegates to the Bundle overload; a null intent changes nothing.
     */
    private fun parseAndHandleIntentExtras(intent: Intent?) {
        if (intent != null) {
            parseAndHandleIntentExtras(intent.extras)
        }
    }

    /**
     * Any previous bitmap is released before decoding at up to MAX_IMAGE_SIZE. A null decode, a
     * missing file or an OutOfMemoryError cancels and finishes the activity with a toast. Any other
     * exception is only logged, and the activity stays open without an image.
     */
    private fun processImage(uri: Uri) {
        try {
            // Resize bitmap when adding
            clearBitmap() // Prevent leak from previous bitmap
            // Decodes the Uri with correct orientation, sized by MAX_IMAGE_SIZE.
            scaledBitmap =
                BitmapUtil.getCorrectlyOrientedImage(this@CreatePostActivity, uri, MAX_IMAGE_SIZE)

            if (scaledBitmap == null) {
                throw InvalidBitmapException()
            }
            binding.photoPostImage.setImageBitmap(scaledBitmap)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            finishWithInvalidImage()
        } catch (e: OutOfMemoryError) {
            clearBitmap()

            // TODO: handle this better with error dialog and place in the correct location
            Toast.makeText(
                this@CreatePostActivity,
                R.string.LOW_MEMORY,
                Toast.LENGTH_LONG
            ).show()

            // Let the system know to clear garbage because image is potentially big
            System.gc()

            setResult(RESULT_CANCELED, null)
            this@CreatePostActivity.finish()
        } catch (e: InvalidBitmapException) {
            finishWithInvalidImage()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared exit for a missing file and for a null decode: toast, cancel result, finish.
     */
    private fun finishWithInvalidImage() {
        Toast.makeText(
            this@CreatePostActivity,
            R.string.INVALID_IMAGE,
            Toast.LENGTH_LONG
        ).show()

        setResult(RESULT_CANCELED, null)
        this@CreatePostActivity.finish()
    }

    /**
     * Restored text is a plain String, so each saved inline tag is wrapped again in a clickable
     * span over its stored offsets; it runs in onCreate after the text is set.
     */
    private fun recreateInlineTags() {
        if (!TextUtils.isEmpty(binding.postText.text)) {
            if (tagsInLine != null && !tagsInLine!!.isEmpty()) {
                for (tag in tagsInLine!!) {
                    val strBldr = SpannableStringBuilder()
                    ClickableSpanUtil.appendClickableSpan(
                        strBldr,
                        binding.postText.text!!.subSequence(tag.locationStart, tag.locationEnd).toString(),
                        ClickableSpanUtil.getClickableSpan(
                            this@CreatePostActivity,
                            cardIconPrimary,
                            0.8f,
                            true
                        )
                    )

                    binding.postText.replaceBetweenLocations(strBldr, tag.locationStart, tag.locationEnd)
                }
            }
        }
    }

    /**
     * Deletes the whole tag when the cursor is inside it or right after its end. A tag at 4..10 is
     * removed for a cursor of 5 through 10 but not 4.
     */
    private fun removeInlineTag(): Boolean {
        if (tagsInLine != null && !tagsInLine!!.isEmpty()) {
            for (tag in tagsInLine!!) {
                if (tag != null && binding.postText.selectionStart > tag.locationStart && binding.postText.selectionStart <= tag.locationEnd) {
                    binding.postText.replaceBetweenLocations("", tag.locationStart, tag.locationEnd)
                    tagsInLine!!.remove(tag)
                    // Returns straight after remove, so the list is not iterated again after it is
                    // changed.
                    return false
                }
            }
        }
        return true
    }

    /**
     * Hides the session tag row and strips only SESSION tags, keeping USER tags in place.
     */
    private fun removeSessionTags() {
        binding.tagContainer.visibility = View.GONE

        if (tags != null && !tags!!.isEmpty()) {
            val iterator = (tags as MutableList<Tag>).iterator()

            while (iterator.hasNext()) {
                val tag = iterator.next()
                if (tag != null && tag.contentType === ContentType.SESSION) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Delayed 500 ms so the keyboard and layout settle first; it only scrolls when the cursor is
     * at the end of the text.
     */
    private fun scrollToPostTextBottom() {
        binding.postTextScrollView.postDelayed(fun() {
            if (binding.postText.text != null && binding.postText.getSelectionEnd() >= binding.postText.text!!.length) {
                val scrollIndex = binding.postText.text!!.length - 1
                val scrollIndexLayout = binding.postText.layout
                val scrollIndexLine = scrollIndexLayout.getLineForOffset(scrollIndex)
                // Baseline plus ascent, which is negative, is the top of the last line, so that
                // line becomes the first visible one.
                val scrollY: Int = (scrollIndexLayout.getLineBaseline(scrollIndexLine)
                        + scrollIndexLayout.getLineAscent(scrollIndexLine))

                binding.postTextScrollView.scrollTo(0, scrollY)
            }
        }, 500)
    }

    /**
     * Counts the length after replaceTextWithTags against a 255 limit, e.g. a 260-char result
     * shows -5 in the danger colour.
     */
    private fun setCharacterCount(text: String?) {
        val parsedTextLength: Int = FeedUtil.replaceTextWithTags(text, tags).length
        val tooLong: Boolean = parsedTextLength > 255
        var remainingCharTextColor = ContextCompat.getColor(this, android.R.color.white)
        val currentTheme = currentTheme

        // Overflow text on the danger background is black when that colour is bright and white
        // otherwise, so it stays readable.
        if (ColorUtil.isBright(if (currentTheme != null) currentTheme[ThemeColor.DANGER_PRIMARY] as Int
            else resources.getColor(R.color.danger_primary))) {
            remainingCharTextColor = ContextCompat.getColor(this, android.R.color.black)
        }

        // Only one counter is visible at a time: the pill counter normally, the plain counter once
        // setSingleFooterWithCharacterCount has swapped them.
        if (binding.createPostRemainingChars.visibility == View.VISIBLE) {
            binding.createPostRemainingChars.text = (255 - parsedTextLength).toString()
            binding.createPostRemainingChars.setColor(if (tooLong) dangerPrimary else pillBgd)
            binding.createPostRemainingChars.setBorderColor(if (tooLong) dangerPrimary else pillBgd)
            binding.createPostRemainingChars.setTextColor(if (tooLong) remainingCharTextColor else pillText)
            binding.createPostRemainingChars.refreshBackground()
        } else if (binding.characterCount.visibility == View.VISIBLE) {
            binding.characterCount.text =
                (255 - parsedTextLength).toString()
            binding.characterCount.setTextColor(if (tooLong) dangerPrimary else pillBgd)
        }
    }

    /**
     * Decides which of the three footer actions appear and how they are laid out. A text label and
     * the plain counter are shown only when exactly one action is available; two actions split the
     * width equally.
     */
    private fun setFooterContainer() {
        // Session tagging needs tag-session permission and a schedule in the current guide.
        val isSessionAvailable: Boolean =
            (mCanModifyTagSession
                    && ScheduleUtil.isScheduleAvailable(
                applicationContext,
                GlobalsUtil.GUIDE
            ))
        val isAttendeeMenuEnabled: Boolean =
            GuideUtil.isAttendeeMenuEnabled(applicationContext, GlobalsUtil.GUIDE)
        // The album picker needs guide albums, at least one uploadable album name, and must not be
        // a session post.
        val isAlbumPickerAvailable: Boolean =
            (PhotoAlbumUtil.getGuideAlbums(applicationContext) != null
                    && !PhotoAlbumUtil.getGuideAlbums(applicationContext).isEmpty()
                    && photoAlbumNames!!.isNotEmpty()
                    && photoAlbumNames!!.size >= 1
                    && !isSessionPost)

        // Only its size is used, as a count of available actions from 0 to 3.
        val validFooterMenuItems: MutableList<Boolean> =
            ArrayList()

        if (isSessionAvailable) {
            validFooterMenuItems.add(true)
        }
        if (isAttendeeMenuEnabled) {
            validFooterMenuItems.add(true)
        }
        if (isAlbumPickerAvailable) {
            validFooterMenuItems.add(true)
        }

        if (validFooterMenuItems.size == 2) {
            /* Case in which only two items are in the menu, then
               have these two items take up 50% of the screen width each */
            binding.createPostFooterButtonContainer.weightSum = 2f
        }

        // Tag Person
        binding.createPostTagPerson.visibility =
            if (isAttendeeMenuEnabled) View.VISIBLE else View.GONE
        // Label shown only when tagging people is the single action, e.g. attendee menu on with no
        // sessions and no uploadable albums.
        binding.tagPersonText.visibility =
            if (!isSessionAvailable && !isAlbumPickerAvailable
                && binding.createPostTagPerson.visibility == View.VISIBLE
            ) View.VISIBLE else View.GONE
        if (binding.tagPersonText.visibility == View.VISIBLE) {
            setSingleFooterWithCharacterCount(binding.createPostTagPerson)
        } else if (binding.createPostTagPerson.visibility == View.VISIBLE
            && validFooterMenuItems.size >= 2
        ) {
            // Case in which attendee item is in a footer that also contains a menu item.
            setFooterItem(binding.createPostTagPerson, true)
        }
        binding.postTagPersonSeparator.visibility =
            if (binding.tagPersonText.visibility != View.VISIBLE
                && binding.createPostTagPerson.visibility == View.VISIBLE
            ) View.VISIBLE else View.GONE
        // Inserts '@' at the cursor; the TextWatcher sees the '@' and opens the attendee list.
        binding.createPostTagPerson.setOnClickListener {
            if (!isTaggingAttendee) {
                binding.postText.insertAtSelectionStart("@")
                openKeyboardForPostText()
            }
        }

        // Tag Session
        binding.createPostTagSession.visibility =
            if (isSessionAvailable) View.VISIBLE else View.GONE
        // Label shown only when session tagging is the single action.
        binding.tagSessionText.visibility =
            if (!isAttendeeMenuEnabled && !isAlbumPickerAvailable
                && binding.createPostTagSession.visibility == View.VISIBLE
            ) View.VISIBLE else View.GONE
        if (!binding.createPostTagSession.isEnabled) {
            binding.createPostTagSession.isEnabled = true
        }
        if (binding.tagSessionText.visibility == View.VISIBLE) {
            setSingleFooterWithCharacterCount(binding.createPostTagSession)
        } else if (binding.createPostTagSession.visibility == View.VISIBLE
            && !isAttendeeMenuEnabled
            && validFooterMenuItems.size == 2
        ) {
            // Case in which session item is in a footer that also contains a menu item.
            setFooterItem(binding.createPostTagSession, true)
        } else if (!isAlbumPickerAvailable) {
            // With neither a two-item layout nor a photo picker, the session item is aligned to
            // the end.
            setFooterItem(binding.createPostTagSession, false)
        }
        // Show the separator between session and photo if user can tag a session and pick a photo
        binding.postTagSessionSeparator.visibility =
            if (binding.createPostTagSession.visibility == View.VISIBLE && isAlbumPickerAvailable)
                View.VISIBLE
            else
                View.GONE
        // Sends the full current state to TagSessionActivity so it comes back in the result intent
        // and is restored by addSessionTag.
        binding.createPostTagSession.setOnClickListener {
            hideTagAttendeesList()
            val bundle = createBundle()
            val intent = Intent(
                this@CreatePostActivity,
                TagSessionActivity::class.java
            )
            intent.putExtras(bundle)

            startActivityForResult(intent, TAG_SESSION_REQUEST_CODE)
        }

        // Add Photo
        binding.createPostAddPhoto.visibility =
            if (isAlbumPickerAvailable) View.VISIBLE else View.GONE
        // Label shown only when adding a photo is the single action.
        binding.addPhotoText.visibility =
            if (isSessionAvailable || isAttendeeMenuEnabled) View.GONE else if (binding.createPostAddPhoto.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        if (binding.addPhotoText.visibility == View.VISIBLE) {
            setSingleFooterWithCharacterCount(binding.createPostAddPhoto)
        } else if (binding.createPostAddPhoto.visibility == View.VISIBLE
            && validFooterMenuItems.size == 2
        ) {
            // Case in which photo item is in a footer that also contains a menu item.
            setFooterItem(binding.createPostAddPhoto, false)
        }
        // Opens the system image-only picker; the result arrives in pickMedia.
        binding.createPostAddPhoto.setOnClickListener {
            hideTagAttendeesList()

            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))

            // Scroll the post text down by one line
            binding.postTextScrollView.scrollBy(0, binding.postText.lineHeight)
        }
    }

    /**
     * Aligns a footer action to the start or end of its LinearLayout slot.
     */
    private fun setFooterItem(footerViewItem: ViewGroup, start: Boolean) {
        val layoutParams: LinearLayout.LayoutParams =
            footerViewItem.layoutParams as LinearLayout.LayoutParams
        layoutParams.gravity = if (start) Gravity.START else Gravity.END
        footerViewItem.layoutParams = layoutParams
    }

    /**
     * Sets enabled state and opacity together so the two never disagree.
     */
    private fun setPostButtonMenuItemEnabled(enabled: Boolean) {
        postButtonMenuItem!!.isEnabled = enabled

        setPostButtonOpacity(enabled)
    }

    /**
     * Validity is checked on the text after tag replacement; both the alpha and the enabled state
     * follow it.
     */
    private fun setPostButtonOpacity(editable: Editable) {
        val validInputText = FeedUtil.isValidInputText(
            FeedUtil.replaceTextWithTags(editable.toString(), tags)
        )
        setPostButtonOpacity(validInputText)
        setPostButtonMenuItemEnabled(validInputText)
    }

    /**
     * Full opacity when active, POST_TEXT_EMPTY_ALPHA when not; skipped until the menu view has
     * been found.
     */
    private fun setPostButtonOpacity(active: Boolean) {
        if (postMenuItemTextButton != null) {
            postMenuItemTextButton!!.alpha =
                if (active) 1f else POST_TEXT_EMPTY_ALPHA
        }
    }
    private fun setPostTextContainerPaddingBottom(bottomPadding: Int) {
        binding.postTextContainer.setPadding(
            binding.postTextContainer.paddingLeft,
            binding.postTextContainer.paddingTop,
            binding.postTextContainer.paddingRight,
            bottomPadding
        )
    }

    /**
     * Adjusts layout when entering and exiting the tag attendees mode.
     *
     * viewIdToRuleAbove = 0 indicates the scroll view should take up the entire
     * screen minus keyboard.
     *
     * Otherwise, the scroll view is laid out so the bottom of the notes text container is above
     * the view with the specified id.
     *
     * @param viewIdToRuleAbove View Id for scroll view bottom bound to be located above to
     */
    private fun setPostTextScrollViewLayoutAboveRelativeToId(viewIdToRuleAbove: Int) {
        // Passing 0 as the anchor id removes the ABOVE rule.
        val layoutParams =
            binding.postTextScrollView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.ABOVE, viewIdToRuleAbove)

        binding.postTextScrollView.layoutParams = layoutParams
        binding.postTextScrollView.requestLayout()
    }

    /**
     * For any action bar icons, center character count and footer space in order to properly align
     * singular icon in white space after character count.
     */
    private fun setSingleFooterWithCharacterCount(footerView: ViewGroup) {
        // Swaps the pill counter for the plain counter and spacer, then puts the single action at
        // the start.
        binding.characterCount.visibility = View.VISIBLE
        (binding.footerSpace).visibility = View.VISIBLE
        binding.createPostRemainingChars.visibility = View.GONE

        val layoutParams: LinearLayout.LayoutParams =
            footerView.layoutParams as LinearLayout.LayoutParams
        layoutParams.gravity = Gravity.START
        // With COMPLEX_UNIT_PX the value stays 32 pixels and is not scaled by density.
        layoutParams.setMargins(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                32f,
                applicationContext.resources.displayMetrics
            ).toInt(),
            0, 0, 0
        )
        footerView.layoutParams = layoutParams
    }

    /**
     * Renders "— <label> " at 40% alpha, then each titled SESSION tag in full colour joined by ",
     * ", e.g. "— X A, B" for sessions A and B.
     */
    private fun showSessionTags() {
        if (tags != null && !tags!!.isEmpty()) {
            val tagSessionTitleBldr = SpannableStringBuilder()
            val tagSessionTitle: CharSequence = String.format(
                "\u2014 %s ",
                resources.getString(R.string.SESSION_TAG_EXTENSION)
            )

            tagSessionTitleBldr.append(tagSessionTitle)
            tagSessionTitleBldr.setSpan(
                ForegroundColorSpan(
                    ColorUtil.adjustAlpha(
                        appBgdTextMain, 0.4f
                    )
                ),
                0,
                tagSessionTitle.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Case in which multiple sessions can be tagged
            var isFirstTagAppend = false
            var numSessions = 0

            // Span offsets come from the builder length before each append, so every span covers
            // exactly the text just added.
            for (i in tags!!.indices) {
                var locationIndexBottom = tagSessionTitleBldr.length
                val tag = tags!![i]

                // Session tags without a backup title are skipped and not counted.
                if (tag.contentType === ContentType.SESSION && !TextUtils.isEmpty(tag.backupTitle)) {
                    // If there is more than one session tag
                    if (isFirstTagAppend) {
                        tagSessionTitleBldr.append(", ")
                        tagSessionTitleBldr.setSpan(
                            ForegroundColorSpan(appBgdTextMain),
                            locationIndexBottom,
                            locationIndexBottom + 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        locationIndexBottom = tagSessionTitleBldr.length
                    }
                    tagSessionTitleBldr.append(tag.backupTitle)
                    tagSessionTitleBldr.setSpan(
                        ForegroundColorSpan(appBgdTextMain),
                        locationIndexBottom,
                        locationIndexBottom + tag.backupTitle.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    numSessions++
                    isFirstTagAppend = true
                }
            }

            // The row is shown only when at least one session title was written; otherwise it
            // stays as it was.
            if (numSessions > 0) {
                binding.tagText.text = tagSessionTitleBldr
                binding.tagContainer.visibility = View.VISIBLE
                showTextAboveFooter()
            }
        }
    }

    /**
     * Enters tagging mode: shrinks the text area to a fixed height, hides the footer, shows the
     * list with a loading overlay and loads attendees in the background.
     */
    private fun showTagAttendeesList() {
        isTaggingAttendee = true

        // Height resized inside post() so it runs after layout, and only when the current height
        // differs.
        val tagAttendeesListHeight: Int = (this@CreatePostActivity.resources.getDimensionPixelSize(R.dimen.create_post_text_container_height_while_tagging_attendee))
        if (binding.postTextScrollView.height != tagAttendeesListHeight) {
            binding.postTextScrollView.post(fun() {
                val layoutParams = binding.postTextScrollView.layoutParams
                layoutParams.height = tagAttendeesListHeight
                binding.postTextScrollView.layoutParams = layoutParams

                setPostTextContainerPaddingBottom(0)
            })
        }
        binding.createPostFooter.visibility = View.GONE
        binding.tagAttendeesListContainer.visibility = View.VISIBLE
        binding.loadingOverlayTagAttendeesList.visibility = View.VISIBLE

        /* Display all attendees */
        AsyncTaskNetworkingDataFetch(this,
            false,
            GlobalsUtil.GUIDE,
            object : AsyncTaskNetworkingDataFetch.Listener {
                // Fills the adapter with every fetched attendee except the current user and users
                // already inline-tagged; a null or empty result clears the adapter.
                override fun onAllNetworkingDataFetched(networkingDataFetchResult: AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult?) {
                    if (tagAttendeesAdapter != null) {
                        if (networkingDataFetchResult != null && networkingDataFetchResult.attendees != null && !networkingDataFetchResult.attendees.isEmpty()) {
                            val users: MutableList<User> =
                                ArrayList<User>()
                            val attendeesIterator =
                                networkingDataFetchResult.attendees.iterator()

                            while (attendeesIterator.hasNext()) {
                                val user: User? = attendeesIterator.next()

                                // A user is skipped when any inline tag is a USER tag with that
                                // user's id.
                                if (user != null && GlobalsUtil.CURRENT_USER != null && GlobalsUtil.CURRENT_USER != user
                                    && (tagsInLine == null || tagsInLine!!.isEmpty() || !tagsInLine!!.any { it?.tag?.contentType === ContentType.USER &&
                                                it.tag.objectId == user.id.toLong() })
                                ) {
                                    users.add(user)
                                }
                            }

                            // The overlay is hidden in every case, including when the adapter is
                            // null.
                            tagAttendeesAdapter!!.setAllItems(users)
                        } else {
                            tagAttendeesAdapter!!.setAllItems(null)
                        }
                    }

                    binding.loadingOverlayTagAttendeesList.visibility = View.GONE
                }
            }).execute()
    }

    /**
     * Text posts anchor the text above the whole footer with no padding; photo posts anchor above
     * the button container and keep their padding.
     */
    private fun showTextAboveFooter() {
        if (!this@CreatePostActivity.isCreatingPhotoPost) {
            setPostTextScrollViewLayoutAboveRelativeToId(R.id.createPostFooter)
            setPostTextContainerPaddingBottom(0)
        } else {
            setPostTextScrollViewLayoutAboveRelativeToId(R.id.createPostFooterButtonContainer)
        }

        // Scroll edit text to bottom
        scrollToPostTextBottom()
    }

    /**
     * Update all locations for hyperlinks after character add or deletion.
     *
     * @param start Location at which characters were inserted or deleted.
     * @param diff  Number of characters inserted, negative if deleted
     */
    private fun updateInlineTags(start: Int, diff: Int) {
        // Each tag starting at or after the edit gets the change passed to updateLocation; typing
        // one char gives +1, deleting two gives -2, and tags before the edit are untouched.
        if (tagsInLine != null && !tagsInLine!!.isEmpty()) {
            for (tag in tagsInLine!!) {
                if (start <= tag.locationStart) {
                    tag.updateLocation(diff)
                }
            }
        }
    }

    /**
     * Compresses the photo in the background and creates the post for the photo album.
     */
    fun compressToFileAndUploadPhoto() {
        // Get the caption text and user tags
        val tagMap = tagMap
        // Stays null unless the trimmed text is non-empty, using the same trim rule as
        // createPhotoPost; the untrimmed text is what is sent.
        var postTextStr: String? = null

        if (binding.postText.text != null) {
            val ns: String = binding.postText.text.toString()
            val len: Int = ns.length
            var st = 0
            var off = len - 1
            var startFound = false

            while (st <= off) {
                val c: Char = if (startFound) ns[off] else ns[st]
                if (c.code <= 0x20) {
                    if (startFound) {
                        off--
                    } else {
                        st++
                    }
                } else {
                    if (startFound) {
                        break
                    }
                    startFound = true
                }
            }
            val formattedString: String = ns.substring(st, off + 1)
            if (!TextUtils.isEmpty(formattedString)) {
                postTextStr = binding.postText.text.toString()
            }
        }

        // Compression and upload run in PhotoCompressionTask; the album id is narrowed to Int and
        // an empty product identifier is used when no guide is set.
        PhotoCompressionTask(
            applicationContext,
            if (GlobalsUtil.GUIDE != null) GlobalsUtil.GUIDE.productIdentifier else "",
            selectedAlbumId.toInt(),
            postTextStr,
            scaledBitmap,
            tagMap
        ).execute()

        // Finishes at once without waiting for the task to complete.
        finish()
    }

    /**
     * Closes the tag attendee panel before exiting the create post activity. If tag attendee panel
     * is not displayed, exits create post activity
     */
    override fun onBackPressed() {
        // Back first closes the attendee list; only a second back leaves the screen.
        if (isTaggingAttendee) {
            hideTagAttendeesList()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are parsed before layout so isCreatingPhotoPost is known when the toolbar is
        // chosen; saved state is read only when intent is null.
        parseAndHandleIntentExtras(if (intent != null) intent.extras else savedInstanceState)
        super.onCreate(savedInstanceState)
        binding = ActivityCreatePostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Photo posts use the photo toolbar and hide the normal one.
        toolbar = if (isCreatingPhotoPost) {
            binding.photoPostToolbar?.visibility = View.VISIBLE
            binding.toolbar.visibility = View.GONE
            binding.photoPostToolbar
        } else {
            binding.toolbar
        }

        setSupportActionBar(toolbar)

        binding.createPostLayout.setOnClickListener {
            hideTagAttendeesList()
            openKeyboardForPostText()
        }

        // currentTheme is a map from ThemeColor to colour ints; each entry is cast to Int.
        if (currentTheme != null) {
            setBackgroundColor(currentTheme!![ThemeColor.APP_BGD] as Int)
            pillBgd = currentTheme!![ThemeColor.PILL_BGD] as Int
            pillText = currentTheme!![ThemeColor.PILL_TEXT] as Int
            dangerPrimary = currentTheme!![ThemeColor.DANGER_PRIMARY] as Int
            appBgd = currentTheme!![ThemeColor.APP_BGD] as Int
            cardIconPrimary = currentTheme!![ThemeColor.CARD_ICON_PRIMARY] as Int
            appBgdTextMain = currentTheme!![ThemeColor.APP_BGD_TEXT_MAIN] as Int
            navbarIconPrimary = currentTheme!![ThemeColor.NAVBAR_ICON_PRIMARY] as Int
        } else {
            pillBgd = ContextCompat.getColor(this, R.color.pill_bgd)
            pillText = ContextCompat.getColor(this, R.color.pill_text)
            dangerPrimary = ContextCompat.getColor(this, R.color.danger_primary)
            appBgd = ContextCompat.getColor(this, R.color.app_bgd)
            cardIconPrimary = ContextCompat.getColor(this, R.color.card_icon_primary)
            appBgdTextMain = ContextCompat.getColor(this, R.color.app_bgd_text_main)
            navbarIconPrimary = ContextCompat.getColor(this, R.color.navbar_icon_primary)
        }
        // Initial count for empty text; it is set again below from the restored text.
        binding.createPostRemainingChars.text = "255"

        if (!TextUtils.isEmpty(postTextContent)) {
            binding.postText.setText(postTextContent)
            setCharacterCount(postTextContent)
        }

        // Recreate all the inline tag objects
        recreateInlineTags()

        if (isCreatingPhotoPost) {
            binding.photoPostImage.visibility = View.VISIBLE

            if (scaledBitmap != null) {
                binding.photoPostImage.setImageBitmap(scaledBitmap)
            }
            // A photo post starts with the post button disabled until text validity is checked.
            if (postButtonMenuItem != null && postButtonMenuItem!!.isEnabled) {
                postButtonMenuItem!!.isEnabled = false
            }
        }

        // Back before the IME dismisses the keyboard restores the layout and drops focus; delete
        // runs the tag-aware handler, whose return value is ignored here.
        binding.postText.setKeyPreImeListener { keyCode: Int, event: KeyEvent ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    showTextAboveFooter()
                    binding.postText.clearFocus()
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    handleDeleteKey()
                }
            }
        }

        // Soft keyboards delete through the InputConnection instead of key events, so both paths
        // use handleDeleteKey.
        binding.postText.setInputConnectionListener(object : ComponentEditText.InputConnectionListener {
            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                return handleDeleteKey()
            }

            // Returning true lets the default onKey() handling run for this event.
            override fun sendKeyEvent(event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN
                    && event.keyCode == KeyEvent.KEYCODE_DEL
                ) {
                    return handleDeleteKey()
                }
                // Use default onKey() method for all other key events
                return true
            }
        })

        binding.postText.setSelectionChangedListener { _, _ -> moveSelectionIfOverlapsWithTag() }

        /* Setup tag attendees adapter */
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.tagAttendeesList.layoutManager = linearLayoutManager
        // The adapter shows its search-style empty view, since the list always shows search
        // results.
        tagAttendeesAdapter = object : AttendeesMessagingAdapter(this, mAttendeeClickListener) {
            override fun getEmptyViewLayoutResource(): Int {
                return super.getEmptyViewSearchLayoutResource()
            }
        }
        binding.tagAttendeesList.adapter = tagAttendeesAdapter
        binding.createPostFooterButtonContainer.setBackgroundColor(
            ColorUtil.adjustAlpha(
                appBgd,
                0.9f
            )
        )
        // Intercept clicks on the footer container
        binding.createPostFooterButtonContainer.setOnClickListener { _ -> }

        // Without tag-session permission the remove-tag button is hidden.
        if (mCanModifyTagSession) {
            binding.createPostRemoveTag.setOnClickListener { _ ->
                removeSessionTags()
            }
        } else {
            binding.createPostRemoveTag.visibility = View.GONE
        }

        // Set listener to respond to changes in the activity observable
        activityObservable.register(
            activityObserver
        )

        // Edits flow beforeTextChanged, then onTextChanged, then afterTextChanged; the snapshot
        // taken first is what onTextChanged compares against.
        textWatcher = object : TextWatcher {
            // Text and list-empty state from just before the edit, used for the grow or shrink
            // test and the space rule.
            private var mPreviousString: String? = null
            private var mIsAttendeeTagListEmptyPrevious = false

            // Post button state only changes once the menu view exists; the layout is returned
            // above the footer on every edit.
            override fun afterTextChanged(editable: Editable) {
                // Set the opacity and enabled state of post button based on text
                if (postMenuItemTextButton != null) {
                    setPostButtonOpacity(editable)
                }
                showTextAboveFooter()
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                mPreviousString = charSequence.toString()
                mIsAttendeeTagListEmptyPrevious = isAttendeeTagListEmpty()
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Order matters: the count and tagging use the new text, then inline tag offsets
                // shift by count - before.
                setCharacterCount(charSequence.toString())

                // Handle tag attendees list
                handleTaggingAttendee(charSequence.toString(), start, mPreviousString!!.length)

                // Update any inline tag locations
                updateInlineTags(start, count - before)

                // If the user entered a space when the attendee list is empty after searching for
                // an attendee, stop tagging and hide the tag attendees list
                if ((charSequence.subSequence(start, start + count)
                        .toString() == " " && mIsAttendeeTagListEmptyPrevious)
                    && isAttendeeTagListEmpty()
                ) {
                    hideTagAttendeesList()
                }
            }

            // True only while tagging with an adapter that has no matches.
            private fun isAttendeeTagListEmpty(): Boolean {
                return isTaggingAttendee && tagAttendeesAdapter != null && tagAttendeesAdapter!!.isEmpty()
            }
        }
        binding.postText.addTextChangedListener(textWatcher)

        // Losing focus on a text post lets the text go behind the footer; gaining focus re-checks
        // for '@' at the cursor, with 0 as the previous length.
        binding.postText.onFocusChangeListener =
            View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
                if (!hasFocus && !isCreatingPhotoPost) {
                    allowTextBehindFooter()
                } else if (binding.postText.text != null) {
                    val charSequence = binding.postText.text.toString()
                    handleTaggingAttendee(charSequence, binding.postText.selectionStart, 0)
                }
            }

        // Set touch listener to detect if the user has touched and scrolled the edit text
        // then workaround to get the footer to move down.
        binding.postText.setOnTouchListener(object : View.OnTouchListener {
            // Pixels of vertical movement between touch events that count as a drag.
            private val MOVEMENT_THRESHOLD = 2
            private var mLastPositionY = 0f

            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                // If the tag attendee list is displaying, close it
                hideTagAttendeesList()

                // A vertical drag of more than 2 pixels on a text post lets the text scroll behind
                // the footer.
                if (motionEvent.actionMasked == MotionEvent.ACTION_MOVE) {
                    if (abs(
                            (motionEvent.y - mLastPositionY).toDouble()
                        ) > MOVEMENT_THRESHOLD && !isCreatingPhotoPost
                    ) {
                        allowTextBehindFooter()
                    }
                }

                mLastPositionY = motionEvent.y
                // False leaves the touch to the EditText so cursor placement and scrolling still
                // work.
                return false
            }
        })

        // Open keyboard so that the user can start typing
        openKeyboardForPostText()

        // Avatar thumbnail uses the current user's avatar and first name.
        val user: User? = GlobalsUtil.CURRENT_USER
        if (user != null) {
            val uniqAvatar: String? = user.avatar

            ActionBarUtil.setAvatarThumbnail(
                applicationContext,
                binding.postAvatar,
                uniqAvatar,
                GlobalsUtil.CURRENT_USER!!.firstName,
                false
            )
        }
        // Album names are collected before setFooterContainer, which reads photoAlbumNames with
        // !!.
        val guideAlbums: List<GuideMenuItem>? = PhotoAlbumUtil.getGuideAlbums(applicationContext)
        photoAlbumNames = ArrayList()

        if (guideAlbums != null && !guideAlbums.isEmpty()) {
            for (item in guideAlbums) {
                // Only add albums who have this flag to display in the post screen
                val album: Uri = Uri.parse(item.url)
                // parseBoolean gives false for a missing "upload" parameter, so only albums marked
                // upload=true are listed.
                if (java.lang.Boolean.parseBoolean(album.getQueryParameter("upload"))
                    && photoAlbumNames != null
                ) {
                    photoAlbumNames!!.add(item.name)
                }
            }
        }

        // Setup footer menu
        setFooterContainer()

        // More than one album shows the spinner and selects the entry whose name matches
        // selectedAlbumId.
        if (toolbar != null && photoAlbumNames != null) {
            /* Hide the actionbar title if user is creating a photo post and has to
             * select an album to use */

            // Setup photo album spinner
            if (photoAlbumNames!!.size > 1) {
                binding.photoPostToolbarTitle.visibility = View.GONE
                binding.photoPostToolbarSpinner.setChoices(
                    this,
                    photoAlbumNames
                )
                binding.photoPostToolbarSpinner.setOnItemSelectedListener(
                    mPhotoAlbumSpinnerListener,
                    false
                )

                // Sets the default photo album name
                var i = 0
                // i tracks the position of each name, so the spinner selection matches the index
                // in photoAlbumNames.
                for (item in photoAlbumNames!!) {
                    if (!TextUtils.isEmpty(item)) {
                        if (item == PhotoAlbumUtil.getPhotoAlbumName(
                                this,
                                selectedAlbumId
                            )
                        ) {
                            binding.photoPostToolbarSpinner.setSelection(i)
                            break
                        }
                    }
                    i++
                }
                // With one or no album and no album chosen, the single album becomes the default,
                // or NO_ALBUM_ID stays when there are none.
                binding.photoPostToolbarSpinner.visibility = View.VISIBLE
            } else if (selectedAlbumId == NO_ALBUM_ID) {
                // With a single photo album, use it as the default album
                selectedAlbumId = if (photoAlbumNames!!.size == 1) PhotoAlbumUtil.getPhotoAlbumId(
                    applicationContext,
                    photoAlbumNames!![0]
                ) else NO_ALBUM_ID
            }
        }

        // Set the text opacity and enabled state of post button based on text (or lack thereof)
        postButtonOpacityThread = PostButtonOpacityThread()
        // Started after the menu item may not exist yet; the thread waits for its view.
        postButtonOpacityThread!!.start()

        api = RetrofitProvider.newBuilderApi(FeedApi::class.java)

        // Photo posts hide the title and use a cancel icon; text posts use a back arrow; both are
        // tinted with the navbar colour.
        if (isCreatingPhotoPost) {
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayShowTitleEnabled(false)
                ActionBarUtil.setBackButtonIcon(
                    this@CreatePostActivity,
                    DrawableUtil.tintColorInt(
                        this,
                        R.drawable.ic_cancel_24,
                        navbarIconPrimary
                    )
                )
            }
        } else {
            ActionBarUtil.setBackButtonIcon(
                this@CreatePostActivity,
                DrawableUtil.tintColorInt(this, R.drawable.ic_arrowback_24, navbarIconPrimary)
            )
        }

        // bring up keyboard when user click text container
        binding.postTextContainer.setOnClickListener {
            hideTagAttendeesList()

            if (!this@CreatePostActivity.isCreatingPhotoPost) {
                openKeyboardForPostText()
            }
        }

        // Decoding happens after the views are set up because processImage writes to
        // photoPostImage and may finish the activity.
        if (imageUri != null) {
            processImage(imageUri!!)
        }

        // Shows restored session tags and refreshes the count for the restored text.
        showSessionTags()
        setCharacterCount(postTextContent)
    }

    /**
     * The menu holds the menu_post action looked up in onPrepareOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.feed_post_menu, menu)
        return true
    }

    /**
     * Interrupting the thread ends its sleep loop if the menu view never appeared.
     */
    override fun onDestroy() {
        binding.postText.removeTextChangedListener(textWatcher)

        // Stop post button thread
        postButtonOpacityThread?.interrupt()

        super.onDestroy()
    }

    /**
     * Home closes the screen; the post action picks the server text post, the background photo
     * upload or the local photo post.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            finish()
            return true
        } else if (id == R.id.menu_post) {
            if (!isCreatingPhotoPost) {
                createPost()
            } else {
                // isPhotoUpload is set by a picked image through pickMedia and selects the upload
                // path.
                if (isPhotoUpload) {
                    compressToFileAndUploadPhoto()
                } else {
                    createPhotoPost()
                }
            }

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Registers the observer, as onResume does.
     */
    override fun onPause() {
        activityObservable.register(activityObserver)

        super.onPause()

    }

    /**
     * Caches the post item for setPostButtonMenuItemEnabled.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        postButtonMenuItem = menu.findItem(R.id.menu_post)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Registers for activity results and keyboard visibility each time the screen returns.
     */
    override fun onResume() {
        // Set listener to respond to changes in the activity observable
        activityObservable.register(activityObserver)

        KeyboardUtil.addKeyboardVisibilityListener(
            binding.createPostLayout,
            mKeyboardVisibilityListener
        )
        super.onResume()
    }

    /**
     * Saves the same state createBundle builds for intents, using the same keys that
     * parseAndHandleIntentExtras reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        createBundle(outState)
    }

    /**
     * Copies the Bundle into the fields; a null Bundle changes nothing.
     */
    private fun parseAndHandleIntentExtras(extras: Bundle?) {
        if (extras != null) {
            // Post text wins over caption text; when both are empty the field becomes "".
            postTextContent = if (!TextUtils.isEmpty(extras.getString(BUNDLE_KEY_POST_TEXT))) {
                extras.getString(BUNDLE_KEY_POST_TEXT)
            } else if (!TextUtils.isEmpty(extras.getString(BUNDLE_KEY_CAPTION_TEXT))) {
                extras.getString(BUNDLE_KEY_CAPTION_TEXT)
            } else {
                ""
            }
            // Tag lists are replaced only when present, so earlier tags survive a Bundle that
            // lacks them.
            if (extras.getParcelableArrayList<Tag>(BUNDLE_KEY_TAGS) != null) {
                tags = extras.getParcelableArrayList<Tag>(BUNDLE_KEY_TAGS)
            }
            if (extras.getParcelableArrayList<InlineTag>(BUNDLE_KEY_TAGS_INLINE) != null) {
                tagsInLine = extras.getParcelableArrayList<InlineTag>(BUNDLE_KEY_TAGS_INLINE)
            }
            // Unlike the tag lists, the image Uri is reset to null when absent.
            imageUri = if (extras.getString(BUNDLE_KEY_IMAGE_URI) != null) {
                Uri.parse(extras.getString(BUNDLE_KEY_IMAGE_URI))
            } else {
                null
            }
            // getLong defaults to 0 when the key is missing, not NO_ALBUM_ID.
            selectedAlbumId = extras.getLong(BUNDLE_KEY_ALBUM_ID)
            // Defaults to true so screens opened without this key can change session tags.
            mCanModifyTagSession =
                extras.getBoolean(
                    BUNDLE_KEY_CAN_MODIFY_TAG_SESSION,
                    true
                )
            isPhotoUpload = extras.getBoolean(BUNDLE_IS_PHOTO_UPLOAD)
            // A missing key gives null, which createPhotoPost and getObjectId do not accept as a
            // valid type.
            postContentType =
                extras.getSerializable(
                    BUNDLE_KEY_POST_CONTENT_TYPE
                ) as ContentType?
        }
    }

    /**
     * Thrown when decoding returns null, so processImage can share the invalid-image exit.
     */
    private class InvalidBitmapException : RuntimeException()
    /**
     * Runs off the main thread to wait for the menu view, then applies opacity on the UI thread.
     */
    private inner class PostButtonOpacityThread : Thread() {
        override fun run() {
            try {
                // Poll for the post menu item view until it is available
                while (true) {
                    // Polls every 10 ms until the post menu view is inflated.
                    postMenuItemTextButton = (this@CreatePostActivity).findViewById(R.id.menu_post)
                    if (postMenuItemTextButton != null) break
                    sleep(10)
                }

                // Once we have received the post menu item, set its opacity on the main thread
                this@CreatePostActivity.runOnUiThread(Runnable {
                    // Sets opacity from the current text once the view is known.
                    val editable: Editable = binding.postText.editableText
                    setPostButtonOpacity(editable)
                })
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Keys shared by createBundle, parseAndHandleIntentExtras and callers building launch intents.
     */
    companion object {
        const val BUNDLE_IS_PHOTO_UPLOAD: String = "photo_upload"
        const val BUNDLE_KEY_POST_TEXT: String = "post_text"
        const val BUNDLE_KEY_TAGS: String = "tags"
        const val BUNDLE_KEY_TAGS_INLINE: String = "tags_inline"
        const val BUNDLE_KEY_IMAGE_URI: String = "image_uri"
        const val BUNDLE_KEY_ALBUM_ID: String = "album_id"
        const val BUNDLE_KEY_CAN_MODIFY_TAG_SESSION: String = "can_modify_tag_session"
        const val BUNDLE_KEY_POST_CONTENT_TYPE: String = "post_content_type"
        const val BUNDLE_KEY_CAPTION_TEXT: String = "photo_caption_text"

        /**
         * Size limit passed to the bitmap decoder.
         */
        const val MAX_IMAGE_SIZE = 1920

        /**
         * Request codes told apart in activityObserver.
         */
        const val LOGIN_REQUEST_CODE = 10
        const val TAG_SESSION_REQUEST_CODE = 11

        /**
         * Album id meaning no album was chosen.
         */
        const val NO_ALBUM_ID: Long = -1
        private const val POST_TEXT_EMPTY_ALPHA = 0.4f

        /**
         * Opens the screen for a guide-wide post, whose object id is the current guide id.
         */
        @JvmStatic
        fun createGuideContentTypeIntent(context: Context?): Intent {
            val intent = Intent(context, CreatePostActivity::class.java)
            intent.putExtra(BUNDLE_KEY_POST_CONTENT_TYPE, ContentType.GUIDE)
            return intent
        }

        /**
         * Opens the screen for a session post; getObjectId then needs a SESSION tag as the first
         * entry in tags.
         */
        @JvmStatic
        fun createSessionContentTypeIntent(context: Context?): Intent {
            val intent = Intent(context, CreatePostActivity::class.java)
            intent.putExtra(BUNDLE_KEY_POST_CONTENT_TYPE, ContentType.SESSION)
            return intent
        }
    }
}
