package com.sydato.android.home.list

import com.sydato.android.R
import com.sydato.android.home.search.GuideSearchItemView
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.home.HomeGuide
import java.util.Locale

/**
 * Adapter for search functionality in 'My Guides' section.
 *
 * Filters the home guides of the given space by guide title. Results are displayed
 * using GuideSearchItemView.
 */
class MyGuidesSearchAdapter : DelegateAdapter<HomeGuide>(MyGuidesRowDelegate()) {

    /**
     * Searches through the guides of the given space and returns results
     * whose name contains the query, ignoring case.
     *
     * @param query The search query string
     * @param currentSpaceUid The UID of the space whose guides are searched
     * @return List of matching HomeGuide objects
     */
    fun getResultSet(query: String, currentSpaceUid: String): List<HomeGuide> {
        val results = mutableListOf<HomeGuide>()

        val homeIterator = GuideSet.forSpace(currentSpaceUid).homeIterator

        while (homeIterator.hasNext()) {
            // Each item from the home iterator is cast to HomeGuide, so any other item type throws
            // ClassCastException.
            val guide = homeIterator.next() as HomeGuide
            // An empty query matches every guide, because every string contains "". Both sides are
            // lowercased with the default locale, so the match ignores case.
            if (guide.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                results.add(guide)
            }
        }

        return results
    }

    private class MyGuidesRowDelegate : Delegate<HomeGuide, GuideSearchItemView>(
        HomeGuide::class.java,
        GuideSearchItemView::class.java,
        R.layout.view_my_guides_search_item
    ) {
        override fun onBindViewHolder(
            viewHolder: BindableViewHolder<HomeGuide, GuideSearchItemView>?,
            `object`: HomeGuide?,
            position: Int,
            count: Int,
        ) {
            super.onBindViewHolder(viewHolder, `object`, position, count)
            // Every row except the last gets an inset keyline. With count 3, rows 0 and 1 are
            // inset and row 2 runs full width.
            viewHolder!!.getItemView().setKeylineMargin(position < count - 1)
        }
    }
}
