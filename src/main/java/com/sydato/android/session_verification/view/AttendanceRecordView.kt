/*
 * Displays a session's attendance records as a paginated list, together with the session's
 * capacity figures, a footer and an empty state. The view is both the paginator's page source,
 * building first-page and next-URL calls, and its listener, receiving pages, failures and capacity
 * metadata. The first page replaces the adapter contents and settles the loading, refresh and
 * empty-state visuals, while later pages are appended. Removing a record updates the list locally
 * and refetches capacity separately. init must run before anything touches the adapter, since it
 * creates the adapter and attaches the paginator to the RecyclerView.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewAttendanceRecordBinding
import com.sydato.android.schedule.eventlist.recycler.StickyRecyclerHeadersDecoration
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.models.AttendanceRecordResponse
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.android.util.BasePaginator
import com.sydato.android.util.PaginatorWithMetadata
import com.sydato.models.scanning.SessionCapacityUpdate
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.lightenOrDarkenBy
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AttendanceRecordView
    (context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    PaginatorWithMetadata.Listener<AttendanceRecordItem, SessionCapacityUpdate>,
    BasePaginator.PaginatorAdapter<AttendanceRecordResponse, AttendanceRecordItem> {

    private val binding: ViewAttendanceRecordBinding = ViewAttendanceRecordBinding.inflate(LayoutInflater.from(context), this)
    private lateinit var adapter: AttendanceRecordAdapter
    // These are exposed so the host can wire up the manual-verify action and drive refreshing from
    // outside.
    val manuallyVerifyUser: ComponentButton = binding.manuallyVerifyUser
    val swipeRefreshLayout: SwipeRefreshLayout = binding.swipeRefreshLayout

    // This view passes itself as both listener and page adapter, so the paginator invokes the
    // overrides below.
    private val paginator = PaginatorWithMetadata<AttendanceRecordResponse, AttendanceRecordItem, SessionCapacityUpdate>(
        this,
        this,
        10)

    private val api = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java)

    private var sessionId: Long = -1L
    private var guideId: Long = -1L
    private var spaceUid: String = ""
    private var productIdentifier: String = ""

    // Both colors stay -1 until onFinishInflate reads the theme. appBgdModified is the app
    // background shifted by 0.03 and marks the empty-state area.
    @ColorInt private var appBgd = -1
    @ColorInt private var appBgdModified = -1

    override fun onFinishInflate() {
        super.onFinishInflate()
        appBgd = AppThemeUtil.getColor(context, AppResources.color.app_bgd)
        appBgdModified = lightenOrDarkenBy(appBgd, 0.03f)
        binding.emptyState.setBackgroundColor(appBgdModified)
        // Pull-to-refresh reloads from the first page through the paginator.
        binding.swipeRefreshLayout.setOnRefreshListener { refresh() }
    }

    private fun onUnknownError() {
        Snackbar.make(
            this,
            AppResources.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN,
            Snackbar.LENGTH_SHORT).show()
    }

    // Capacity is fetched outside the paginator because removing a record changes it without
    // reloading pages. A failure is ignored, and a non-successful or bodyless response changes
    // nothing.
    private fun refreshCapacity() {
        api.getCapacityForSession(productIdentifier, sessionId, spaceUid).enqueue(object: Callback<SessionCapacityUpdate> {
            override fun onResponse(call: Call<SessionCapacityUpdate>, response: Response<SessionCapacityUpdate>) {
                response.body()?.let {
                    if (response.isSuccessful()) {
                        adapter.setSessionCapacityInfo(it)
                        binding.emptyStateCapacityView.bindObject(it)
                    }
                }
            }

            override fun onFailure(call: Call<SessionCapacityUpdate>, t: Throwable) {
            }

        })
    }

    // With only the capacity row present, the count is 1 and the empty state shows. With capacity
    // plus one record, the count is 2 and the empty state hides.
    private fun refreshEmptyState() {
        // If there is capacity data, it should be the only child
        binding.emptyStateContainer.visibility = if (adapter.itemCount <= 1) View.VISIBLE else View.GONE
    }

    // A failed page shows the generic error and stops both spinners, leaving any items already
    // loaded in place.
    override fun onPageLoadFailed(t: Throwable?) {
        onUnknownError()
        binding.loading.hide()
        binding.swipeRefreshLayout.setRefreshing(false)
    }

    override fun onPageLoaded(items: List<AttendanceRecordItem>, firstPage: Boolean) {
        if (firstPage) {
            binding.loading.hide()
            binding.swipeRefreshLayout.setRefreshing(false)
            // The cast relies on the paginator handing over a mutable list. setItems replaces
            // everything, so a refresh discards earlier pages.
            adapter.setItems(items as MutableList<AttendanceRecordItem>)
            refreshEmptyState()
            binding.recyclerView.visibility = if (items.size == 0) View.GONE else View.VISIBLE
            // With no records, the footer takes the modified color so it blends with the empty
            // state; otherwise it uses the plain background.
            binding.footer.setBackgroundColor(if (items.size == 0) appBgdModified else appBgd)
        } else {
            adapter.addItems(items as MutableList<AttendanceRecordItem>)
        }
    }

    // Capacity arriving with pages goes to both the adapter and the empty-state capacity view, so
    // whichever area is visible stays current. Null metadata is ignored.
    override fun onMetadataLoaded(metadata: SessionCapacityUpdate?) {
        metadata?.let {
            adapter.setSessionCapacityInfo(it)
            binding.emptyStateCapacityView.bindObject(it)
        }
    }

    override fun getFirstPage(): Call<AttendanceRecordResponse> {
        return api.getAttendanceRecordForSession(productIdentifier, sessionId, spaceUid)
    }

    // Later pages are requested by the URL taken from the previous response rather than by session
    // ids.
    override fun getNextPage(url: String): Call<AttendanceRecordResponse> {
        return api.getAttendanceRecordForSession(url, spaceUid)
    }

    // This returns the page's next link, which is nullable when the response has none.
    override fun getNextUrl(page: AttendanceRecordResponse) : String? {
        return page.next
    }

    override fun adaptPage(page: AttendanceRecordResponse) : List<AttendanceRecordItem> {
        return page.results
    }

    // Call this once before refresh or any paginator activity. It creates the adapter that every
    // callback uses and attaches the paginator and sticky headers to the RecyclerView.
    fun init(
        sessionId: Long,
        guideId: Long,
        productIdentifier: String,
        spaceUid: String,
        deleteListener: AttendanceRecordItemView.DeleteListener
    ) {
        this.productIdentifier = productIdentifier
        this.sessionId = sessionId
        this.guideId = guideId
        this.spaceUid = spaceUid
        adapter = AttendanceRecordAdapter(guideId, deleteListener= deleteListener)
        with(binding.recyclerView) {
            adapter = this@AttendanceRecordView.adapter
            layoutManager = LinearLayoutManager(context)
        }
        binding.recyclerView.addItemDecoration(StickyRecyclerHeadersDecoration(adapter))
        paginator.attach(binding.recyclerView)
    }

    fun refresh() {
        paginator.refresh()
    }

    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.loading.show()
        } else {
            binding.loading.hide()
        }
    }

    // The removal is local and immediate, and the empty state is recomputed from the new item
    // count right away. Updated capacity arrives later, asynchronously.
    fun removeRecord(record: AttendanceRecordItem) {
        adapter.removeItem(record)
        refreshCapacity()
        refreshEmptyState()
    }

    fun hideFooter() {
        // Cancelling first stops a pending showFooter from later moving the footer back. The
        // footer is then pushed down by its own height and made transparent instantly. Before
        // layout its height is 0, so it is hidden only by alpha.
        binding.footer.animate().cancel()
        binding.footer.translationY = binding.footer.height.toFloat()
        binding.footer.alpha = 0f
    }

    // Slides and fades the footer back in over 150 ms after a 150 ms delay, easing out. Cancelling
    // first keeps a running animation from competing with this one.
    fun showFooter() {
        binding.footer.animate().cancel()
        binding.footer.animate()
            .translationY(0f)
            .alpha(1f)
            .setStartDelay(150L)
            .setDuration(150L)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }
}
