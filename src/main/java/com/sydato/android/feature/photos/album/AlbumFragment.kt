/*
 * Shows one album's photos in a grid and lets a user start a photo upload from it. refresh chooses
 * between the server and the local AlbumPhotoCache. Server results go through setLikeInfoAndShow,
 * which fills in like state, shows the photos and writes them back to the cache; refreshFromCache
 * reads cached photos and overlays likes from LikeCache. Both paths end in filterBlocklist,
 * adapter.sortAndSetItems and onFinishedLoading, which stops the spinner and switches between the
 * grid and the empty state. The fragment is on EventBus from onCreate to onDetach, so upload,
 * delete, like-sync, user-change and photo-click events drive reloads and navigation, and
 * blocklist changes from BlocklistViewModel force a server reload.
 */
package com.sydato.android.feature.photos.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.android.R
import com.sydato.android.databinding.FragmentAlbumBinding
import com.sydato.android.feature.photos.gallery.GalleryActivity
import com.sydato.android.feed.CreatePostActivity
import com.sydato.android.messaging.event.LikeSyncCompleted
import com.sydato.android.messaging.event.PhotoEvent
import com.sydato.android.registration.LoginActivity
import com.sydato.android.rest.api.PhotoApi
import com.sydato.android.util.AccountUtil
import com.sydato.android.util.LikeUtil
import com.sydato.android.util.PhotoAlbumUtil
import com.sydato.attendees.blocklist.BlocklistViewModel
import com.sydato.models.AlbumPhoto
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.Sharer
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.module_common.isActivityAlive
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.cache.AlbumPhotoCache
import com.sydato.persistence.cache.LikeCache
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.Settings
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.util.ActionBarUtil
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.ToastUtil
import com.sydato.util.eventbus.CurrentUserUpdatedEvent
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@AndroidEntryPoint
class AlbumFragment : Hilt_AlbumFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Code that can run after the view is gone
     * checks this for null, because binding would throw at that point.
     */
    private var _binding: FragmentAlbumBinding? = null
    private val binding get() = _binding!!

    private lateinit var blocklistViewModel: BlocklistViewModel
    /**
     * IDs of blocked authors that filterBlocklist removes from what is shown; a null or empty list
     * leaves photos unfiltered.
     */
    private var blocklist: List<Int>? = ArrayList()
    /**
     * Read from the fragment arguments in onCreate; -1 when the arguments hold no album.
     */
    var albumId: Int = 0
    /**
     * Cleared on the first onPause, so onResume reloads from the cache only on return visits, not
     * on the first show, where onViewCreated already calls refresh.
     */
    private var firstEntry = true
    /**
     * One-shot flag consumed by trackPhotoUpload, which resets it after the first non-null photo
     * of a successful album response.
     */
    var trackPhotoUpload = false

    /**
     * Both task fields are kept so onPause can cancel a load that is still running.
     */
    var loadFromCacheTask: AsyncTask<Void, Void, List<AlbumPhoto?>?>?  = null
    var setLikeInfoAndShowTask: AsyncTask<Void, Void, List<AlbumPhoto?>?>? = null

    var layoutManager: GridLayoutManager? = null
    var adapter: AlbumRecyclerViewAdapter? = null
    var photoApi: PhotoApi? = null

	/**
	 * Handles the album request. On failure it falls back to cached photos. On success the first
	 * photo feeds upload tracking and the list goes on to setLikeInfoAndShow. A response without a
	 * body is ignored.
	 */
	var getAlbumCallback: Callback<List<AlbumPhoto?>?> = object : Callback<List<AlbumPhoto?>?> {
        override fun onFailure(call: Call<List<AlbumPhoto?>?>, t: Throwable) {
            refreshFromCache(context?.applicationContext)
        }

        override fun onResponse(call: Call<List<AlbumPhoto?>?>, response: Response<List<AlbumPhoto?>?>) {
            response.body()?.let {
                if (it.isNotEmpty()) {
                    trackPhotoUpload(it[0])
                }

                setLikeInfoAndShow(it)
            }
        }
    }

    /**
     * Launchers must be registered when the fragment is constructed. A picked image goes to the
     * create-post screen together with this album's id, and a cancelled pick (null uri) does
     * nothing.
     */
    private val pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            val createIntent = CreatePostActivity.createGuideContentTypeIntent(activity)

            val bundle = Bundle()
            bundle.putBoolean("photo_upload", true)
            bundle.putString("image_uri", uri.toString())
            bundle.putLong("album_id", albumId.toLong())
            createIntent.putExtras(bundle)
            requireActivity().startActivity(createIntent)
        }
    }

    override val shareable: Sharer.Shareable
        get() = AlbumShareable(context, albumId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val album = Album.fromBundle(arguments)
        // The album id arrives as a Long and is narrowed to Int; a missing album gives -1.
        albumId = album?.id?.toInt() ?: -1

        photoApi = RetrofitProvider.newApi(
            PhotoApi::class.java, Settings.getAPIHost(context)
        )
        blocklist = ArrayList()
        // Scoped to the activity, so this blocklist info is the same instance that other fragments
        // of the activity see.
        blocklistViewModel = ViewModelProvider(requireActivity()).get(BlocklistViewModel::class.java)

        // Registered from here until onDetach, so events can arrive while the view is destroyed;
        // handlers that touch views check _binding first.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAlbumBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflates the avatar menu only if the menu does not already contain it, which avoids a
        // duplicate item.
        if (Build.isLoginEnabled(context) && menu.findItem(R.id.avatarMenu) == null) {
            inflater.inflate(R.menu.avatar_menu, menu)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.photoUploadFab.setOnClickListener { checkLoginAndLaunchPhotoPicker() }

        setTitle()

        ActionBarUtil.setHomeButton(
            context,
            (activity as AppCompatActivity).supportActionBar
        )

        if (canUpload()) {
            binding.photoUploadFab.show()
        }

        binding.photosSwipeContainer.setOnRefreshListener { refresh() }

        binding.photosRecyclerView.setHasFixedSize(true)

        // Once blocklist info is delivered, setBlocklist forces a server refresh on top of the
        // refresh called below.
        bindBlocklistInfo()

        // Three columns until the first layout pass, when attachViewTreeObserver sets the real
        // count from the view width.
        layoutManager = GridLayoutManager(context, 3)
        binding.photosRecyclerView.layoutManager = layoutManager

        adapter = AlbumRecyclerViewAdapter()
        binding.photosRecyclerView.adapter = adapter

        refresh()

        attachViewTreeObserver(view)
    }

    override fun onDetach() {
        super.onDetach()

        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this)
    }

    private fun bindBlocklistInfo() {
        // Ban and blocklist state is observed only when a current user exists; otherwise nothing
        // is filtered and the upload button is left as it is.
        if (GlobalsUtil.CURRENT_USER != null) {
            blocklistViewModel.blocklistInfo.observe(viewLifecycleOwner) {
                setFloatingActionButtonEnabled(!it.isCurrentUserBanned)
                setBlocklist(it.listOfBlockedUserIds)
            }
        }
    }

    override fun onPause() {
        // Cancelling keeps onPostExecute of either loader from updating the UI after the fragment
        // leaves the foreground.
        loadFromCacheTask?.cancel(true)
        setLikeInfoAndShowTask?.cancel(true)

        firstEntry = false

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (!firstEntry) {
            // A return visit reloads from the cache, not from the server.
            refreshFromCache(activity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PhotoEvent) {
        // An upload success forces a server reload that bypasses the cache age check. A deletion
        // in this album is removed from the cache and the adapter without a reload. Other event
        // types are ignored.
        when (event.eventType) {
            PhotoEvent.EventType.UPLOAD_SUCCESS -> refresh(true)
            PhotoEvent.EventType.UPLOAD_FAILURE -> ToastUtil.showToastBottom(context, R.string.UPLOAD_PHOTO_ERROR)
            PhotoEvent.EventType.DELETED -> {
                if (event.albumId == albumId) {
                    val cache = AlbumPhotoCache(context, albumId)

                    val photo = cache.getPhoto(event.photoId)
                    if (photo != null) {
                        cache.delete(photo)
                    }

                    adapter!!.removePhotoById(event.photoId)
                }
            }
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(likeSyncCompleted: LikeSyncCompleted?) {
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(updatedEvent: CurrentUserUpdatedEvent?) {
        // The fragment stays registered after its view is destroyed, so this handler returns early
        // when no view exists.
        if (_binding == null) return
        bindBlocklistInfo()
        refreshFromCache(requireContext().applicationContext)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(apce: AlbumPhotoClickedEvent) {
        val intent = GalleryActivity.newIntent(
            apce.photo.id,
            apce.photo.albumId,
            GlobalsUtil.GUIDE_ID,
            false,
            activity
        )
        // The tapped photo's adapter position is passed to the gallery as "index".
        intent.putExtra("index", apce.position)

        requireActivity().startActivity(intent)
    }

    private fun setTitle() {
        val album = Album.fromBundle(arguments)
        val albumName =
            PhotoAlbumUtil.getPhotoAlbumName(context, album?.id ?: -1L)

        val appCompatActivity = activity as AppCompatActivity?
        val actionBar = appCompatActivity!!.supportActionBar
        // An empty album name hides the title rather than showing a blank one.
        if (!TextUtils.isEmpty(albumName)) {
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true)
                actionBar.title = albumName
            }
        } else {
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false)
            }
        }
    }

    private fun refresh(force: Boolean = false) {
        if (_binding == null) return
        val cache = AlbumPhotoCache(context, albumId)
        // The cache is used when not forced, it holds photos, and it was checked less than
        // UPDATE_INTERVAL_MS ago. Example: 12 cached photos checked 3 minutes ago are read from
        // the cache. The same photos checked 6 minutes ago, or any call with force = true, go to
        // the server.
        if (!force && cache.count() > 0 && System.currentTimeMillis() - cache.lastTimeChecked < UPDATE_INTERVAL_MS) {
            refreshFromCache(requireContext().applicationContext)
        } else {

            binding.photosSwipeContainer.isRefreshing = true
            // With no guide loaded, the request is sent with an empty product identifier.
            val productIdentifier = if (GlobalsUtil.GUIDE != null) GlobalsUtil.GUIDE!!.productIdentifier else ""
            photoApi!!.getAlbum(productIdentifier, albumId).enqueue(getAlbumCallback)
        }
    }

    /**
     * Reads cached photos in the background and sets each photo's liked flag from the current
     * user's LikeCache. isCancelled is checked before the read, before applying likes and for each
     * photo, so onPause can stop the work early. A null result skips the adapter update but still
     * ends loading.
     */
    private fun refreshFromCache(context: Context?) {
        if (_binding == null) return
        binding.photosSwipeContainer.isRefreshing = true

        loadFromCacheTask = object : AsyncTask<Void, Void, List<AlbumPhoto?>?>() {
            override fun doInBackground(vararg params: Void?): List<AlbumPhoto?>? {
                if (!isCancelled()) {
                    // The cache is opened with the fragment's current context; the context
                    // parameter is used only to get the LikeCache.
                    val cache = AlbumPhotoCache(this@AlbumFragment.context, albumId)
                    val photos: List<AlbumPhoto>? = cache.getPhotos(true)

                    // Likes are applied only with a current user and at least one photo; if no
                    // LikeCache exists, the photos are shown exactly as cached.
                    if (!isCancelled() && photos != null && photos.isNotEmpty() && GlobalsUtil.CURRENT_USER != null) {
                        val likeCache = LikeCache.getLikeCacheForCurrentUser(context)
                        if (likeCache != null) {
                            for (photo in photos) {
                                if (isCancelled()) {
                                    return null
                                }

                                val like = likeCache.getLike(photo)
                                if (like != null) {
                                    photo.setIsLiked(like.liked)
                                }
                            }
                        }
                    }

                    return photos
                }

                return null
            }

            override fun onPostExecute(photos: List<AlbumPhoto?>?) {
                super.onPostExecute(photos)

                if (!isCancelled()) {
                    if (photos != null) {
                        adapter!!.sortAndSetItems(filterBlocklist(photos))
                    }
                    onFinishedLoading()
                }
            }
        }
        loadFromCacheTask!!.execute()
    }

    private fun canUpload(): Boolean {
        // A missing "upload" argument counts as false, and only the string "true" in any letter
        // case enables uploading.
        return requireArguments().getString("upload").toBoolean()
    }

    private fun checkLoginAndLaunchPhotoPicker() {
        // Gated SSO clients skip the login check. A logged-out user is offered a login first, and
        // the result observer is registered before login starts, so a successful login continues
        // to the picker.
        if (!AccountUtil.isGatedSSOClient() && !BaseSessionState.getInstance().isUserLoggedIn) {
            AlertDialog.Builder(requireContext())
                .setMessage(resources.getString(R.string.LOGIN_TO_ADD_PHOTO))
                .setPositiveButton(
                    R.string.LOG_IN
                ) { _, _ ->
                    attachObserver()
                    LoginActivity.startForResult(requireActivity(), PHOTO_UPLOAD_LOGIN_REQUEST_CODE)
                }
                .setNegativeButton(R.string.CANCEL, null)
                .show()
        } else {
            launchPhotoPicker()
        }
    }

    private fun launchPhotoPicker() {
        pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    private fun attachObserver() {
        // A one-shot observer on the host activity, which must be an ObservableActivity or the
        // cast throws. It unregisters itself on the first result it receives, whatever the request
        // code, and opens the picker only for an OK result of the login request.
        val observer: ActivityDelegate.Observer = object : ActivityDelegate.Observer() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
                if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_UPLOAD_LOGIN_REQUEST_CODE) {
                    launchPhotoPicker()
                }
                (requireActivity() as ObservableActivity).activityObservable.unregister(this)
                return super.onActivityResult(requestCode, resultCode, data)
            }
        }

        (requireActivity() as ObservableActivity).activityObservable.register(observer)
    }

    /**
     * Server path: in the background, sets each photo's liked flag and like count through
     * LikeUtil, then shows the filtered list. The unfiltered list is written to the cache, so
     * blocked photos stay cached and are filtered again each time they are shown. Nothing happens
     * if the fragment has no context.
     */
    private fun setLikeInfoAndShow(photos: List<AlbumPhoto?>?) {
        if (context == null) {
            return
        }

        val applicationContext = requireContext().applicationContext

        setLikeInfoAndShowTask = object : AsyncTask<Void, Void, List<AlbumPhoto?>?>() {
                override fun doInBackground(vararg params: Void?): List<AlbumPhoto?>? {
                    if (!isCancelled()) {
                        if (photos != null && photos.isNotEmpty() && GlobalsUtil.CURRENT_USER != null) {
                            for (photo in photos) {
                                if (isCancelled()) {
                                    return null
                                }

                                if (photo != null) {
                                    photo.setIsLiked(LikeUtil.isLiked(applicationContext, photo))
                                    photo.likeCount = LikeUtil.getLikeCount(applicationContext, photo)
                                }
                            }
                        }
                    }

                    return photos
                }

                override fun onPostExecute(albumPhotos: List<AlbumPhoto?>?) {
                    super.onPostExecute(albumPhotos)

                    if (!isCancelled()) {
                        adapter!!.sortAndSetItems(filterBlocklist(albumPhotos)
                                ?: emptyList())
                        updateCache(albumPhotos)
                        onFinishedLoading()
                    }
                }
            }

        setLikeInfoAndShowTask!!.execute()
    }

    internal fun onFinishedLoading() {
        // Views are touched only while the activity is alive and the view exists, because this can
        // run after an async task finishes late.
        if (isActivityAlive() && _binding != null) {
            binding.photosSwipeContainer.isRefreshing = false
            // The empty-state container and the grid are never visible together; the adapter's
            // item count decides which one shows.
            binding.photoAlbumEmpty.noPhotosContainer.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE

            binding.photosRecyclerView.visibility = if (adapter!!.itemCount > 0) View.VISIBLE else View.GONE
        }
    }

    private fun setFloatingActionButtonEnabled(shouldEnable: Boolean) {
        // Uses the primary icon color and enables clicks when enabled, or the secondary color and
        // disables clicks when not; called with false for a banned user.
        if (isActivityAlive()) {
            val enabledTint = AppThemeUtil.getColor(
                context,
                R.color.app_bgd_icon_primary
            )
            val disabledTint = AppThemeUtil.getColor(
                context,
                R.color.app_bgd_icon_secondary
            )
            binding.photoUploadFab.setSupportBackgroundTintList(ColorStateList.valueOf(if (shouldEnable) enabledTint else disabledTint))
            binding.photoUploadFab.isEnabled = shouldEnable
        }
    }

    internal fun filterBlocklist(photos: List<AlbumPhoto?>?): List<AlbumPhoto?>? {
        if (!blocklist.isNullOrEmpty()) {
            // Example: with blocklist [7], every photo whose author id is 7 is dropped. Null input
            // returns null.
            return photos?.filter { photo -> !blocklist!!.contains(photo!!.author.id) }
        }

        return photos
    }

    private fun setBlocklist(blocklist: List<Int>?) {
        this.blocklist = blocklist
        // A forced server reload makes the new blocklist apply to fresh data, not only to cached
        // photos.
        refresh(true)
    }

    internal fun updateCache(photos: List<AlbumPhoto?>?) {
        // Writes in the background; a null list clears this album's cache instead.
        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val cache = AlbumPhotoCache(context, albumId)
                if (photos != null) {
                    cache.updateCache(photos as List<AlbumPhoto>, true)
                } else {
                    cache.deleteAll()
                }

                return null
            }
        }.execute()
    }

    private fun trackPhotoUpload(photo: AlbumPhoto?) {
        // Sends at most once per set flag. The queued "PhotoUpload" tracking event is completed
        // with the photo id and the guide and then sent; nothing is sent if no such event is
        // queued.
        if (trackPhotoUpload && photo != null) {
            trackPhotoUpload = false

            val event = AnalyticsTrackerUtil.dequeueTrackingEvent("PhotoUpload")
            if (event != null) {
                AnalyticsTrackerUtil.trackEvent(
                    event.addProperty("photo_id", photo.id).addProperty("guide_id", GlobalsUtil.GUIDE!!),
                    GlobalsUtil.GUIDE_OWNER_ID
                )
            }
        }
    }

    private fun attachViewTreeObserver(view: View) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Example: a view 1000 px wide with 360 px items gives 1000 / 360 = 2 columns by
                // integer division. The listener then removes itself, so this runs only on the
                // first layout.
                layoutManager!!.spanCount =
                    view.width / resources.getDimensionPixelOffset(R.dimen.photo_album_item_size)

                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    companion object {

        /**
         * Request code that attachObserver compares with the login result.
         */
        const val PHOTO_UPLOAD_LOGIN_REQUEST_CODE: Int = 13
        /**
         * Maximum cache age, five minutes, before refresh goes to the server.
         */
        val UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5)
    }
}
