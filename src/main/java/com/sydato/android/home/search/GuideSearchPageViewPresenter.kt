package com.sydato.android.home.search

import com.sydato.android.home.feed.HomeFeedApi
import com.sydato.android.home.searchcontainer.SearchPage
import com.sydato.android.home.searchcontainer.SearchPageListener
import com.sydato.android.util.PaginatorHelper
import com.sydato.models.PaginatedResponse
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpacesManager
import retrofit2.Call

/**
 * Searches guides by name, a page at a time: across every space for a global search, otherwise
 * within the current space.
 */
class GuideSearchPageViewPresenter(val api: HomeFeedApi,
                                   val isGlobalGuideSearch: Boolean) : PaginatorHelper.PaginatorListener<HomeGuide>, SearchPage {

    interface View {
        fun setItems(guides: List<HomeGuide>)
        fun addItems(guides: List<HomeGuide>)
        fun clear()
        fun refreshPaginator()
        fun cancelPaginator()
    }

    private lateinit var view: View
    private var searchPageListener: SearchPageListener? = null

    /**
     * The query of the search under way or last made; read by the first-page request.
     */
    var currentQuery: String = ""

    fun setView(view: View) {
        this.view = view
    }

    override fun getFirstPage(): Call<PaginatedResponse<HomeGuide>> {
        val spaceUid = if (isGlobalGuideSearch) null else SpacesManager.get().currentSpace.uid
        return api.searchGuides(currentQuery, spaceUid)
    }

    override fun getNextPage(url: String?): Call<PaginatedResponse<HomeGuide>> {
        return api.searchGuidesNextPage(url)
    }

    override fun onPageLoadFailed(throwable: Throwable?) {
        throwable?.printStackTrace()
        searchPageListener?.onLoadingError()
    }

    /**
     * The first page replaces the results and reports completion; later pages are appended.
     */
    override fun onPageLoaded(items: List<HomeGuide>, firstPage: Boolean) {
        if (firstPage) {
            view.setItems(items)
            searchPageListener?.onLoadingComplete(items.isNotEmpty())
        } else {
            view.addItems(items)
        }
    }

    override fun search(query: String) {
        // Set before the refresh, whose first-page request reads it.
        currentQuery = query
        view.refreshPaginator()
    }

    override fun cancel() {
        view.cancelPaginator()
    }

    override fun clear() {
        currentQuery = ""
        view.clear()
    }

    override fun setListener(listener: SearchPageListener) {
        searchPageListener = listener
    }
}
