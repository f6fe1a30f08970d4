/*
 * Shows paginated subspace search results. The paginator requests pages through getFirstPage and
 * getNextPage, then reports back through onPageLoaded or onPageLoadFailed, which fill the View and
 * notify the optional SearchPageListener. The lateinit view must be assigned before any callback,
 * search or clear runs.
 */
package com.sydato.android.home.search

import com.sydato.android.home.searchcontainer.SearchPage
import com.sydato.android.home.searchcontainer.SearchPageListener
import com.sydato.android.util.PaginatorHelper
import com.sydato.models.PaginatedResponse
import com.sydato.models.Subspace
import com.sydato.persistence.spaces.update.SpacesApi
import retrofit2.Call

class SpaceSearchPageViewPresenter(val api: SpacesApi) : PaginatorHelper.PaginatorListener<Subspace>, SearchPage {

    interface View {
        fun setItems(spaces: List<Subspace>)
        fun addItems(spaces: List<Subspace>)
        fun clear()
        fun refreshPaginator()
        fun cancelPaginator()
    }

    lateinit var view: View
    var searchPageListener: SearchPageListener? = null

    /**
     * Read when the first-page request is built; empty until search runs, and reset by clear.
     */
    var currentQuery: String = ""

    override fun getFirstPage() : Call<PaginatedResponse<Subspace>> {
        return api.searchSpaces(currentQuery)
    }

    override fun getNextPage(url: String?) : Call<PaginatedResponse<Subspace>> {
        return api.searchSpacesNextPage(url)
    }

    override fun onPageLoadFailed(t: Throwable?) {
        t?.printStackTrace()

        searchPageListener?.onLoadingError()
    }

    /**
     * A first page replaces the list and tells the listener whether anything matched; later pages
     * only append.
     */
    override fun onPageLoaded(items: List<Subspace>, firstPage: Boolean) {
        if (firstPage) {
            view.setItems(items)
            searchPageListener?.onLoadingComplete(items.isNotEmpty())

        } else {
            view.addItems(items)
        }
    }

    override fun clear() {
        currentQuery = ""
        view.clear()
    }

    override fun search(query: String) {
        // Set before refreshPaginator so that the refreshed first-page request uses the new query.
        this.currentQuery = query
        view.refreshPaginator()
    }

    override fun cancel() {
        view.cancelPaginator()
    }

    override fun setListener(listener: SearchPageListener) {
        this.searchPageListener = listener
    }
}
