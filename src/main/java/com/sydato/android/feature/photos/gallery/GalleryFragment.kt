/*
 * Shows one album's photos in a swipeable pager. It reads them from the local album cache when
 * that cache was checked within the last minute, and from the photo API otherwise. A network
 * result rewrites the cache and fills the adapter, and a failed request falls back to the cache.
 * Pausing cancels any running cache task or pending call, and each later resume reloads from the
 * cache. Selecting a page sends an analytics event. Download requests pass a storage permission
 * check before Android Q, and the request waits in downloadPhotoRequest until the permission
 * result arrives.
 */
package com.sydato.android.feature.photos.gallery

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.rest.api.PhotoApi
import com.sydato.android.util.PermissionsUtil
import com.sydato.android.util.PhotoAlbumUtil
import com.sydato.android.util.PhotoUtil
import com.sydato.attendees.blocklist.BlocklistViewModel
import com.sydato.attendees.publicprofile.PublicProfileLauncher
import com.sydato.models.AlbumPhoto
import com.sydato.models.User
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.cache.AlbumPhotoCache
import com.sydato.persistence.cache.LikeCache
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.Settings
import com.sydato.rest.rest.RetrofitProvider

import dagger.hilt.android.AndroidEntryPoint

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@AndroidEntryPoint
class GalleryFragment : Hilt_GalleryFragment() {

    companion object {
        private val UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1)
    }

    /**
     * Stores the request first so the permission result callback can finish it later. Below
     * Android Q without write permission, it shows a rationale dialog or launches the system
     * request. Otherwise it downloads at once and clears the pending request.
     */
    private val onDownloadPhotoClicked: (DownloadPhotoRequest) -> Unit = { request ->
        downloadPhotoRequest = request

        val checkPermission: Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

        if (checkPermission &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // On this branch only the dialog is shown here, and the request stays stored in
            // downloadPhotoRequest.
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val permissionRequestMessage = getString(R.string.STORAGE_PERMISSION_MESSAGE, getString(R.string.application_name))
                PermissionsUtil.showPermissionRequestDialog(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionRequestMessage)
            } else {
                // Request permission launcher
                requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        } else {
            downloadPhoto(request)
            downloadPhotoRequest = null
        }
    }

    private var viewPager: ViewPager? = null
    private var loadingOverlay: View? = null

    private var adapter: GalleryAdapter? = null

    private var albumId: Int = 0
    private var photoId: Int = 0
    private var guideId: Long = 0

    /**
     * When true, the pager holds just the photo whose id equals photoId.
     */
    private var singlePhoto: Boolean = false
    /**
     * Page to open; -1, the argument default, means look up photoId's position once the photos
     * load.
     */
    private var selectedIndex: Int = 0

    /**
     * Stays true until the first pause, so the first onResume skips a cache reload, since
     * onViewCreated already starts loading.
     */
    private var firstEntry: Boolean = true

    /**
     * Download waiting for the storage permission result; it is cleared after a download runs.
     */
    private var downloadPhotoRequest: DownloadPhotoRequest? = null

    @JvmField
    @Inject
    var publicProfileLauncher: PublicProfileLauncher? = null

    private var photoApi: PhotoApi? = null
    /**
     * Kept so onPause can cancel in-flight loading before its result reaches setView.
     */
    private var loadFromCacheTask: AsyncTask<Void?, Void?, List<AlbumPhoto>?>? = null
    private var currentCall: Call<List<AlbumPhoto>>? = null

    private lateinit var blocklistViewModel: BlocklistViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        init(GlobalsUtil.GUIDE)

        val arguments = this.arguments!!

        albumId = arguments.getInt("album_id")
        photoId = arguments.getInt("photo_id")
        guideId = arguments.getLong("guide_id")
        singlePhoto = arguments.getBoolean("single_photo")
        // Falls back to -1 when no index argument was passed.
        selectedIndex = arguments.getInt("index", -1)

        photoApi = RetrofitProvider.newApi(
            PhotoApi::class.java,
            Settings.getAPIHost(getContext())
        )

        val viewModelStoreOwner = requireActivity()

        // Scoped to the activity, so this fragment observes the same blocklist view model instance
        // as other fragments of that activity.
        blocklistViewModel = ViewModelProvider(viewModelStoreOwner)[BlocklistViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager = view.findViewById<ViewPager>(R.id.photo_gallery_view_pager)

        loadingOverlay = view.findViewById(R.id.loadingOverlay)

        this.adapter = GalleryAdapter(
            activity,
            object : PublicProfileLauncher.OnUserClickedCallback {
                override fun onUserClicked(user: User) {
                    publicProfileLauncher!!.start(context!!, user)
                }
            },
            onDownloadPhotoClicked,
        )

        viewPager?.adapter = this.adapter
        viewPager?.addOnPageChangeListener(pageChangeListener)

        // Runs after the adapter is created so that blocklist updates have an adapter to reach.
        bindBlocklistInfo()

        val cache = AlbumPhotoCache(context, albumId)

        // Example: a cache last checked 30 seconds ago is read directly, while one checked 90
        // seconds ago triggers a network request.
        if (!needsCacheUpdate(cache)) {
            refreshFromCache(activity)
        } else {
            // An empty product identifier is sent when there is no global guide.
            currentCall = photoApi!!.getAlbum(if (GlobalsUtil.GUIDE != null) GlobalsUtil.GUIDE!!.productIdentifier else "", albumId)
            currentCall?.enqueue(this.getAlbumCallback)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // no options menu in this one
    }

    override fun onPause() {
        super.onPause()
        // Marks that a pause happened, so every later onResume reloads from the cache.
        firstEntry = false

        loadFromCacheTask?.cancel(true)
        currentCall?.cancel()
    }

    override fun onResume() {
        super.onResume()
        if (!firstEntry) {
            refreshFromCache(activity)
        }
    }

    private val getAlbumCallback: Callback<List<AlbumPhoto>> =
        object : Callback<List<AlbumPhoto>> {
            override fun onResponse(
                call: Call<List<AlbumPhoto>>,
                response: Response<List<AlbumPhoto>>
            ) {
                // Cleared before handling so a later onPause has no finished call left to cancel.
                currentCall = null

                if (response.body() != null) {
                    val photos = response.body()!!

                    val cache = AlbumPhotoCache(context, albumId)
                    // Stores the fresh list so the next visit within the update interval can skip
                    // the network.
                    cache.updateCache(photos, true)

                    setView(photos)
                } else {
                    // A response without a body closes the whole host activity, not only this
                    // fragment.
                    activity!!.finish()
                }
            }

            override fun onFailure(call: Call<List<AlbumPhoto>>, t: Throwable) {
                // A call cancelled in onPause also ends here; returning skips the cache fallback
                // so no load starts after the pause.
                if (call.isCanceled) return
                refreshFromCache(activity)
            }
        }

    private fun bindBlocklistInfo() {
        if (GlobalsUtil.CURRENT_USER != null) {
            blocklistViewModel.blocklistInfo.observe(viewLifecycleOwner) { blocklistInfo ->
                adapter?.setBlocklistInfo(blocklistInfo)
            }
        }
    }

    private fun downloadPhoto(downloadPhotoRequest: DownloadPhotoRequest) {
        PhotoUtil.downloadPhoto(requireActivity() as ObservableActivity, downloadPhotoRequest.photo, downloadPhotoRequest.bitmap)
    }

    /**
     * Elapsed time must be strictly greater than UPDATE_INTERVAL_MS (60000 ms), so a cache checked
     * exactly one minute ago still counts as fresh.
     */
    private fun needsCacheUpdate(cache: AlbumPhotoCache): Boolean {
        val now = System.currentTimeMillis()
        val lastCheck = cache.getLastTimeChecked()
        return (now - lastCheck) > UPDATE_INTERVAL_MS
    }

    private fun refreshFromCache(context: Context?) {
        // Cache reading runs off the main thread; each call replaces loadFromCacheTask, so onPause
        // can cancel only the most recent task.
        loadFromCacheTask = object : AsyncTask<Void?, Void?, List<AlbumPhoto>?>() {
            override fun doInBackground(vararg params: Void?): List<AlbumPhoto>? {
                if (isCancelled) return null

                val cache = AlbumPhotoCache(this@GalleryFragment.context, albumId)
                val photos = cache.getPhotos(true)

                // Cached likes are applied only to a non-empty list and only when a user is signed
                // in.
                if (photos != null && !photos.isEmpty() && GlobalsUtil.CURRENT_USER != null) {
                    val likeCache = LikeCache.getLikeCacheForCurrentUser(context)
                    if (likeCache != null) {
                        for (photo in photos) {
                            val like = likeCache.getLike(photo)
                            if (like != null) {
                                // A cached like overrides the photo's liked state
                                photo.setIsLiked(like.getLiked())
                            }
                        }
                    }
                }
                return photos
            }

            override fun onPostExecute(photos: List<AlbumPhoto>?) {
                super.onPostExecute(photos)
                if (isCancelled) return
                setView(photos)
            }
        }.execute()
    }

    /**
     * Sorts the list in place by upload time, hides the loading overlay, fills the adapter and
     * moves the pager. A null list leaves the overlay and the pages unchanged.
     */
    private fun setView(photos: List<AlbumPhoto>?) {
        if (photos != null) {
            PhotoAlbumUtil.sortByMostRecentlyUploaded(photos)
            loadingOverlay!!.visibility = View.GONE

            // Single mode shows one page, so the index is 0; if no photo matches photoId, the
            // adapter keeps the pages it already had.
            if (singlePhoto) {
                selectedIndex = 0
                for (photo in photos) {
                    if (photo.getId() == photoId) {
                        adapter!!.setPhotos(listOf(photo), guideId)
                        break
                    }
                }
            } else {
                adapter!!.setPhotos(photos, guideId)

                // With no index passed, the position of photoId in the sorted list is used.
                // Example: if it matches the third sorted photo, selectedIndex becomes 2; if
                // nothing matches, it stays -1.
                if (selectedIndex < 0) {
                    for (i in photos.indices) {
                        val photo = photos[i]

                        if (photoId == photo.getId()) {
                            selectedIndex = i
                            break
                        }
                    }
                } else {
                    viewPager!!.setCurrentItem(selectedIndex, false)
                }
            }

            // Applies to both modes after the pages are set, using the index chosen above.
            viewPager!!.setCurrentItem(selectedIndex, false)
        }
    }

    /**
     * Sends a PhotoView event with the photo and guide ids, attributed to the global guide owner
     * id.
     */
    private fun trackPhotoView(photo: AlbumPhoto) {
        val event: HashMap<String, Any?> = TrackerEventBuilder()
            .setEvent("PhotoView")
            .addProperty("photo_id", photo.getId())
            .addProperty("guide_id", guideId)
            .build()
        AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID)
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            try {
                // getItem can throw IndexOutOfBoundsException for a position outside the current
                // pages; the catch below then skips the event.
                val photoPage = adapter!!.getItem(position) as GalleryAdapter.PhotoPage
                trackPhotoView(photoPage.photo)
            } catch (exception: IndexOutOfBoundsException) {
                // If caught, don't track the selected photo.
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    // Register the permissions callback, which handles the user's response to the
    // system permissions dialog. Save the return value, an instance of
    // ActivityResultLauncher, as an instance variable.
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // Finish the pending download once the permission is granted
            downloadPhotoRequest?.let { downloadPhoto(it) }
            // Cleared only when the permission is granted; after a denial the request stays stored
            // until the next download click replaces it.
            downloadPhotoRequest = null
        }
    }
}
