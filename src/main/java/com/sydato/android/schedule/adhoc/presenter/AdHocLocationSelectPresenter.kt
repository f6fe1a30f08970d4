package com.sydato.android.schedule.adhoc.presenter

import com.sydato.android.schedule.adhoc.adapter.AdHocLocationSelectAdapter
import com.sydato.persistence.guide.GuideLocation

/**
 * Lists the guide's locations for an ad hoc event and filters them by a search query. While a
 * query is typed, the typed text is also offered as a custom location.
 */
class AdHocLocationSelectPresenter(private val adapter: AdHocLocationSelectAdapter, private val view: View) {

    interface View {
        fun shouldShowNoLocationsEmptyState(shouldShow: Boolean)
        fun shouldShowResulsHeader(shouldShow: Boolean)
        fun shouldShowSearchResultsEmptyState(shouldShow: Boolean, query: String)
        fun updateCustomLocation(location: String, shouldShow: Boolean)
    }

    private var locations: List<GuideLocation> = emptyList()

    /** Sorts [locations] by name and shows them all. */
    fun setLocations(locations: List<GuideLocation>) {
        this.locations = locations.sortedBy { it.name.orEmpty().lowercase() }
        search("")
    }

    /**
     * Shows the locations whose name or description contains [query], ignoring case and the
     * query's surrounding spaces. A blank query shows every location.
     */
    fun search(query: String) {
        val trimmed = query.trim()
        if (trimmed.isEmpty()) {
            adapter.setItems(locations)
            view.updateCustomLocation("", false)
            view.shouldShowResulsHeader(false)
            view.shouldShowSearchResultsEmptyState(false, "")
            view.shouldShowNoLocationsEmptyState(locations.isEmpty())
            return
        }
        val results = locations.filter {
            it.name.orEmpty().contains(trimmed, ignoreCase = true) ||
                    it.description.orEmpty().contains(trimmed, ignoreCase = true)
        }
        adapter.setItems(results)
        view.shouldShowNoLocationsEmptyState(false)
        view.updateCustomLocation(trimmed, true)
        view.shouldShowResulsHeader(results.isNotEmpty())
        view.shouldShowSearchResultsEmptyState(results.isEmpty(), trimmed)
    }
}
