/*
 * Shows server-side search results for one session's attendance records and acts as the listener
 * for a search input. Each query change cancels the request in flight, starts a new search and
 * reports loading through searchLoadingListener. A single shared callback then fills the adapter
 * and switches the empty-state text. At most one request is tracked in currentCall, which the
 * callback and clear use to drop or cancel stale requests. Both init and searchLoadingListener
 * must be set before any query or clear, since the adapter and listener are lateinit.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewAttendanceRecordSearchBinding
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.models.PaginatedResponse
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.search.SearchViewPresenter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AttendanceRecordSearchView(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs), SearchViewPresenter.SearchListener {

    private val binding: ViewAttendanceRecordSearchBinding = ViewAttendanceRecordSearchBinding.inflate(LayoutInflater.from(context), this)
    private val api = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java)

    /**
     * These hold placeholder values until init supplies the ids and strings sent with every search
     * request.
     */
    private var sessionId: Long = -1L
    private var guideId: Long = -1L
    private var spaceUid: String = ""
    private var productIdentifier: String = ""
    private lateinit var searchAdapter: AttendanceRecordSearchAdapter

    /**
     * This is the only request whose result is still wanted; it is null when nothing is in flight.
     */
    private var currentCall: Call<PaginatedResponse<AttendanceRecordItem>>? = null
    /**
     * Kept so removeRecord can re-run the same search; clear resets it to null.
     */
    private var currentQuery: String? = null
    lateinit var searchLoadingListener: (show: Boolean) -> Unit

    fun init(
        sessionId: Long,
        guideId: Long,
        productIdentifier: String,
        spaceUid: String,
        deleteListener: AttendanceRecordItemView.DeleteListener
    ) {
        this.sessionId = sessionId
        this.guideId = guideId
        this.spaceUid = spaceUid
        this.productIdentifier = productIdentifier
        searchAdapter = AttendanceRecordSearchAdapter(guideId, deleteListener)
        with(binding.searchRecyclerView) {
            adapter = searchAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    /**
     * Every search request shares this callback, so onFailure compares the call against
     * currentCall to tell the latest request from replaced ones.
     */
    private val searchCallback = object: Callback<PaginatedResponse<AttendanceRecordItem>> {
        override fun onResponse(call: Call<PaginatedResponse<AttendanceRecordItem>>, response: Response<PaginatedResponse<AttendanceRecordItem>>) {
            currentCall = null
            searchLoadingListener(false)
            val paginatedResponse = response.body()
            // An error status or an empty body leaves the previous results and empty state as they
            // were.
            if (response.isSuccessful() && paginatedResponse != null) {
                searchAdapter.setItems(paginatedResponse.results)
                refreshEmptyState(true)
            }
        }

        override fun onFailure(call: Call<PaginatedResponse<AttendanceRecordItem>>, t: Throwable) {
            // A call cancelled by onQueryChanged or clear is no longer currentCall, so its failure
            // returns here without touching the loading state of a newer request.
            if (call !== currentCall) return
            currentCall = null
            t.printStackTrace()
            searchLoadingListener(false)
            refreshEmptyState(true)
            // The error snackbar appears only for calls that were not cancelled.
            if (!call.isCanceled) onUnknownError()
        }

    }

    private fun onUnknownError() {
        Snackbar.make(
            this,
            AppResources.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN,
            Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Visibility depends only on the adapter being empty, and the flag picks the text. For
     * example, a finished search with 0 results shows NO_SEARCH_RESULTS, while clear with 0 items
     * shows the search description.
     */
    private fun refreshEmptyState(queryEntered: Boolean) {
        binding.searchEmptyState.visibility = if (searchAdapter.itemCount == 0) View.VISIBLE else View.GONE
        binding.searchEmptyStateText.setText(if (queryEntered) {
            AppResources.string.NO_SEARCH_RESULTS
        } else {
            AppResources.string.ATTENDANCE_RECORD_SEARCH_DESCRIPTION
        })
    }

    override fun onClear() {
        clear()
    }

    override fun onBack() {}

    fun clear() {
        currentQuery = null
        // Loading is switched off only when a request was actually pending, so clearing an idle
        // view does not call the listener.
        currentCall?.let {
            it.cancel()
            currentCall = null
            searchLoadingListener(false)
        }
        searchAdapter.clear()
        refreshEmptyState(false)
    }

    override fun onQuerySubmitted(newQuery: String) {
        onQueryChanged(newQuery)
    }

    override fun onQueryChanged(newQuery: String) {
        // The old request is cancelled before currentCall is replaced, so its failure callback
        // returns early and cannot hide the loading for the new request.
        currentCall?.cancel()
        currentCall = null
        currentQuery = newQuery
        currentCall = api.searchAttendanceRecordForSession(productIdentifier, sessionId, newQuery, spaceUid).apply {
            enqueue(searchCallback)
        }
        searchLoadingListener(true)
    }

    /**
     * The record is removed locally first, then a non-empty current query is re-run so the list
     * matches the server. With no query or an empty one, only the local removal happens.
     */
    fun removeRecord(record: AttendanceRecordItem) {
        searchAdapter.removeItem(record)
        currentQuery?.let {
            if (it.isNotEmpty()) {
                onQueryChanged(it)
            }
        }
    }

    /**
     * This drives only this view's own progress indicator and is separate from
     * searchLoadingListener, which the search calls itself.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            binding.searchLoading.show()
        } else {
            binding.searchLoading.hide()
        }
    }

}
