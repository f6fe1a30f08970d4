/*
 * Turns search-field events into calls on its View. It tracks the current query, whether a search
 * is running, and whether the empty state is shown. The empty state and loading flag are updated
 * after each search, load result or clear.
 */
package com.sydato.android.home.search

import com.sydato.android.home.searchcontainer.SearchContainerListener
import com.sydato.ui.component.search.SearchViewPresenter

class SearchContainerPresenter(val view: View) : SearchViewPresenter.SearchListener, SearchContainerListener {
    interface View {
        fun search(query: String)
        fun clear()
        fun setLoading(loading: Boolean)
        fun setScrollFlags(hasEmptyResultSet: Boolean)
        fun onError()
        fun finishActivity()
        fun setEmptyState(empty: Boolean)
    }

    private var currentQuery: String = ""
    private var searching: Boolean = false
    private var isEmptyState: Boolean = true

    /**
     * An empty query clears the results instead of searching; changes and submits are handled the
     * same way.
     */
    override fun onQueryChanged(newQuery: String) {
        if (newQuery.length > 0) {
            search(newQuery)
        } else {
            onClear()
        }
    }

    override fun onQuerySubmitted(newQuery: String) {
        if (newQuery.length > 0) {
            search(newQuery)
        } else {
            onClear()
        }
    }

    override fun onBack() {
        view.finishActivity()
    }

    override fun onLoadingComplete(hasResults: Boolean) {
        searching = false
        updateLoading(false)
        updateEmptyState()
        // Only the scroll flags use hasResults; the empty state depends on the query alone.
        view.setScrollFlags(!hasResults)
    }

    override fun onLoadingError() {
        view.onError()
    }

    private fun updateLoading(isLoading: Boolean) {
        view.setLoading(isLoading)
    }

    override fun onClear() {
        currentQuery = ""
        updateEmptyState()
        view.clear()
        updateLoading(false)
    }

    private fun search(query: String) {
        searching = true
        currentQuery = query

        updateLoading(true)
        view.search(query)
    }

    private fun updateEmptyState() {
        // True whenever the query is empty. For a non-blank query it stays false after loading,
        // because searching is already false. So after "abc" loads it is false, and after onClear
        // it is true again.
        isEmptyState = currentQuery.length == 0 || (!isEmptyState && currentQuery.isNotBlank() && searching)
        view.setEmptyState(isEmptyState)
    }

}
