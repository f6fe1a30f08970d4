/*
 * Shows guide search results in a recycler list and passes queries, listener setup and
 * cancellation to the presenter it is built with. That presenter drives the view back through
 * setItems, addItems, clear and the paginator calls. The adapter mixes guide rows with one
 * passphrase suggestion row and one keyline row, and each kind is drawn by its own delegate.
 * setItems rebuilds the list and switches between the list and an empty-state message that quotes
 * the presenter's current query. The paginator is hooked to the list once inflation finishes.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.sydato.android.R
import com.sydato.android.databinding.ViewGuideSearchPageBinding
import com.sydato.android.home.searchcontainer.SearchPage
import com.sydato.android.home.searchcontainer.SearchPageListener
import com.sydato.android.util.PaginatorHelper
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.persistence.home.HomeGuide
import com.sydato.ui.themeable.ChameleonGBFrameLayout

abstract class GuideSearchPageView(
    context: Context,
    val attrs: AttributeSet?,
    val presenter: GuideSearchPageViewPresenter) :
    ChameleonGBFrameLayout(context, attrs), GuideSearchPageViewPresenter.View, SearchPage
{

    private val binding = ViewGuideSearchPageBinding.inflate(LayoutInflater.from(context), this)
    val guideDelegate = GuideDelegate()
    val passphraseDelegate = Delegate(
        PassphraseSuggestionItem::class.java,
        PassphraseSuggestionView::class.java,
        R.layout.view_search_passphrase_suggestion_item)
    val keylineDelegate = Delegate(
        KeylineItem::class.java,
        KeylineItemView::class.java,
        R.layout.view_guide_search_keyline)
    val adapter = DelegateAdapter<Any>(
        guideDelegate,
        passphraseDelegate,
        keylineDelegate)
    // Built on first use, so it exists by the time onFinishInflate attaches it to the recycler
    // view.
    val paginator: PaginatorHelper<HomeGuide> by lazy {
        PaginatorHelper<HomeGuide>(presenter, 5)
    }

    init {
        // Runs after the property initializers declared above it, so the binding and adapter
        // already exist if the presenter calls back at once.
        presenter.setView(this)
    }

    // MARK: - SearchPage

    override fun search(query: String) {
        presenter.search(query)
    }

    override fun setListener(listener: SearchPageListener) {
        presenter.setListener(listener)
    }

    // MARK: - GuideSearchPageViewPresenter.View

    override fun addItems(guides: List<HomeGuide>) {
        adapter.addItems(guides)
    }

    override fun cancelPaginator() {
        paginator.cancel()
    }

    override fun clear() {
        adapter.clear()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.recyclerView.adapter = adapter
        paginator.attach(binding.recyclerView)
    }

    override fun refreshPaginator() {
        paginator.refresh()
    }

    override fun setItems(guides: List<HomeGuide>) {
        adapter.setItems(guides)

        // With three guides A, B and C the list becomes A, B, suggestion, keyline, C. With one
        // guide it becomes guide, suggestion, keyline, and with none nothing is added.
        if (guides.size >= 2) {
            adapter.addItem(PASSPHRASE_SUGGESTION_INDEX, PassphraseSuggestionItem())
            adapter.addItem(3, KeylineItem())
        } else {
            if (guides.isNotEmpty()) {
                adapter.addItem(PassphraseSuggestionItem())
                adapter.addItem(KeylineItem())
            }
        }

        setEmptyStateMsg(guides.isNotEmpty())
        binding.recyclerView.visibility = if (guides.isEmpty()) View.GONE else View.VISIBLE
    }

    // MARK: - SearchPage

    override fun cancel() {
        presenter.cancel()
    }

    // MARK: - Private

    private fun setEmptyStateMsg(hasResults: Boolean) {
        if (hasResults) {
            binding.emptyStateContainer.visibility = View.GONE
        } else {
            binding.emptyStateContainer.visibility = View.VISIBLE
            // The current query is filled into the string resource's format placeholder.
            binding.primaryEmptyStateMsg.text = context.getString(R.string.NO_MATCHES_FOUND).format(presenter.currentQuery)
        }
    }

    protected abstract val isGlobalGuideSearch: Boolean

    class GuideDelegate
        : Delegate<HomeGuide, GuideSearchItemView>(HomeGuide::class.java, GuideSearchItemView::class.java, R.layout.view_global_search_guide_item_item) {

        override fun onBindViewHolder(holder: BindableViewHolder<HomeGuide, GuideSearchItemView>?, data: HomeGuide?, position: Int, count: Int) {
            super.onBindViewHolder(holder, data, position, count)
            holder!!.getItemView().setKeylineMargin(shouldInsetKeyline(position, count))
        }

        // Returns false for position 1, for position 3, and for position 0 when count is 3. For
        // example, position 2 with count 5 gives true, and position 0 with count 4 also gives
        // true.
        private fun shouldInsetKeyline(position: Int, count: Int): Boolean {
            return !((count == 3 && position == 0) || position == 1 || position == 3)
        }
    }

    companion object {
        const val PASSPHRASE_SUGGESTION_INDEX = 2
    }
}
