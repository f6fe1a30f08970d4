/*
 * Drives paged space search results. search stores the query and asks the view to refresh its
 * paginator, which fetches pages through getFirstPage and getNextPage and hands each one back to
 * onPageLoaded. The first page replaces the view's items and notifies listener, while later pages
 * append. Every search-field event maps to either search or clear.
 */
package com.sydato.android.spaces.search

import com.sydato.android.util.PaginatorHelper
import com.sydato.models.PaginatedResponse
import com.sydato.models.Subspace
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.ui.component.search.SearchViewPresenter

import retrofit2.Call

class SpaceSearchResultsPresenter(val view: View,
                                  val api: SpacesApi) : PaginatorHelper.PaginatorListener<Subspace>,
        SearchViewPresenter.SearchListener {

    /**
     * Query sent by getFirstPage; it is empty after clear.
     */
    var currentQuery: String = ""
    interface Listener {
        fun onSpaceResultsLoaded()
    }

    interface View {
        fun addItems(spaces: MutableList<out Subspace>)
        fun setItems(spaces: MutableList<out Subspace>)
        fun refreshPaginator()
        fun clear()
    }

    /**
     * Must be set before the first page loads, because onPageLoaded calls it with no check.
     */
    lateinit var listener: Listener

    fun clear() {
        currentQuery = ""
        view.clear()
    }

    override fun getFirstPage(): Call<PaginatedResponse<Subspace>> {
        return api.searchSpaces(currentQuery)
    }

    /**
     * Later pages follow the URL the paginator supplies, not the query.
     */
    override fun getNextPage(url: String?): Call<PaginatedResponse<Subspace>> {
        return api.searchSpacesNextPage(url)
    }

    override fun onPageLoaded(items: MutableList<Subspace>, firstPage: Boolean) {
        // The first page replaces the whole list through setItems; later pages go through addItems.
        if (firstPage) view.setItems(items) else view.addItems(items)

        if (firstPage)
            listener.onSpaceResultsLoaded()
    }

    /**
     * A failure is only printed; neither the view nor the listener is told.
     */
    override fun onPageLoadFailed(throwable: Throwable?) {
        throwable?.printStackTrace()
    }

    fun search(query: String) {
        currentQuery = query
        view.refreshPaginator()
    }

    override fun onBack() {
        clear()
    }

    override fun onQueryChanged(newQuery: String) {
        search(newQuery)
    }

    override fun onClear() {
        clear()
    }

    override fun onQuerySubmitted(newQuery: String) {
        search(newQuery)
    }
}
