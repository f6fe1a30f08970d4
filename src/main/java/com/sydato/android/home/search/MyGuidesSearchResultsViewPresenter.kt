/*
 * Turns search field callbacks into view updates. Changed or submitted text shows results for that
 * query without animation, and clearing shows results for an empty query. Back resets the view and
 * expands the app bar.
 */
package com.sydato.android.home.search

import com.sydato.ui.component.search.SearchViewPresenter

class MyGuidesSearchResultsViewPresenter(val view: View) : SearchViewPresenter.SearchListener {

    interface View {
        fun expandAppBar()
        fun resetView()
        fun setActiveStateIndicator(isActive: Boolean)
        fun setSearchResults(query: String, shouldAnimate: Boolean)
    }

    override fun onBack() {
        view.resetView()
        view.expandAppBar()
    }

    override fun onClear() {
        view.setSearchResults("", false)
    }

    override fun onQueryChanged(query: String) {
        runQuery(query)
    }

    override fun onQuerySubmitted(query: String) {
        runQuery(query)
    }

    fun search(query: String) {
        view.setSearchResults(query, false)
    }

    private fun runQuery(query: String) {
        // An empty query is handled by onClear, the same as clearing the field.
        if (query.isNotEmpty()) {
            search(query)
        } else {
            onClear()
        }
    }
}
