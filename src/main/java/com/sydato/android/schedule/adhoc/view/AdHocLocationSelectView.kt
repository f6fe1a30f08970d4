/*
 * A screen for picking a location, made of a search field, a list of the guide's locations, a row
 * for the typed custom location, and empty states. Typing reaches this view through the
 * SearchListener callbacks and is forwarded as queries to AdHocLocationSelectPresenter. The
 * presenter also holds the adapter and calls back through the View methods to switch headers,
 * empty states and the custom row on or off. onFinishInflate wires the search listener and the
 * recycler view. init must then be given the guide before any locations appear.
 */
package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewAdhocLocationSelectBinding
import com.sydato.android.schedule.adhoc.adapter.AdHocLocationSelectAdapter
import com.sydato.android.schedule.adhoc.presenter.AdHocLocationSelectPresenter
import com.sydato.persistence.guide.GuideLocation
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.ui.component.search.ComponentSearchView
import com.sydato.ui.component.search.SearchViewPresenter

class AdHocLocationSelectView : FrameLayout, SearchViewPresenter.SearchListener, AdHocLocationSelectPresenter.View {

    private val binding = ViewAdhocLocationSelectBinding.inflate(LayoutInflater.from(context), this)
    val adapter = AdHocLocationSelectAdapter()
    /**
     * Built during property initialisation and handed this view, so the presenter can call back
     * before the constructor body runs.
     */
    val presenter = AdHocLocationSelectPresenter(adapter, this)
    val toolbar: Toolbar = binding.toolbar
    val searchView: ComponentSearchView = binding.searchView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = layoutManager
    }

    fun init(guide: Guide) {
        // Loads every location in the guide's database with a synchronous query and gives the
        // whole list to the presenter.
        presenter.setLocations(guide.getDatabase(context).session.guideLocationDao.queryBuilder().list())
    }

    /**
     * Closing the search hides the field and resets the filter with an empty query, so the full
     * list is shown again.
     */
    override fun onBack() {
        binding.searchView.visibility = GONE
        onClear()
    }

    override fun onClear() {
        presenter.search("")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.searchView.addSearchListener(this)
        binding.emptyView.title = resources.getString(AppResources.string.ADHOC_SESSION_LOCATION_EMPTY_STATE_TITLE)
        binding.emptyView.subtitle = resources.getString(AppResources.string.ADHOC_SESSION_LOCATION_EMPTY_STATE_SUBTITLE)
        binding.searchView.minCharacters = 0
        // The search field starts hidden and is only shown elsewhere.
        binding.searchView.visibility = GONE
        initRecyclerView()
    }

    override fun onQueryChanged(query: String) {
        presenter.search(query)
    }

    /**
     * Submitting is handled exactly like a change in the query.
     */
    override fun onQuerySubmitted(query: String) = onQueryChanged(query)

    override fun shouldShowNoLocationsEmptyState(shouldShow: Boolean) {
        binding.emptyContainer.visibility = if (shouldShow) VISIBLE else GONE
    }

    override fun shouldShowResulsHeader(shouldShow: Boolean) {
        binding.resultsHeader.visibility = if (shouldShow) VISIBLE else GONE
    }

    override fun shouldShowSearchResultsEmptyState(shouldShow: Boolean, query: String) {
        // The text is set even when the state is hidden. The bold span starts where the first
        // placeholder was. For example, with "No results for %s" and the query "cafe", the index
        // is 15, so characters 15 to 19 of "No results for cafe" are bolded.
        val fullString = resources.getString(AppResources.string.NO_SEARCH_RESULTS_FOR)
        val placeHolderLocation = fullString.indexOf("%s")
        val sb = SpannableStringBuilder(fullString.replace("%s", query))
        sb.setSpan(StyleSpan(Typeface.BOLD), placeHolderLocation, placeHolderLocation + query.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        binding.searchEmptyStateText.text = sb
        binding.searchEmptyState.visibility = if (shouldShow) VISIBLE else GONE
    }

    /**
     * A throwaway GuideLocation carrying only the typed name is bound to the included row, so that
     * row shows the custom text the way list rows show real locations.
     */
    override fun updateCustomLocation(location: String, shouldShow: Boolean) {
        binding.customLocationHeader.visibility = if (shouldShow) VISIBLE else GONE
        binding.viewAdhocLocationListItem.visibility = if (shouldShow) VISIBLE else GONE
        val customLocation = GuideLocation()
        customLocation.name = location
        binding.viewAdhocLocationListItem.bindObject(customLocation)
    }
}
