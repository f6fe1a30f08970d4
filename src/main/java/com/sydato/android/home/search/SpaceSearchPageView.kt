/*
 * A search page that lists subspaces. Queries, cancel and the listener pass to a presenter, which
 * is built with a spaces API client unless one is given. The presenter returns results through
 * setItems and addItems. The recycler uses a single delegate that maps each Subspace to a
 * SubspaceItemView row, and a paginator is attached to it after inflation.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewGuideSearchPageBinding
import com.sydato.android.home.searchcontainer.SearchPage
import com.sydato.android.home.searchcontainer.SearchPageListener
import com.sydato.android.spaces.search.SubspaceItemView
import com.sydato.android.util.PaginatorHelper
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.models.Subspace
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.themeable.ChameleonGBFrameLayout

class SpaceSearchPageView(context: Context,
                          attrs: AttributeSet?,
                          val presenter: SpaceSearchPageViewPresenter)
    : ChameleonGBFrameLayout(context, attrs)
        , SearchPage
        , SpaceSearchPageViewPresenter.View {

    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, SpaceSearchPageViewPresenter(RetrofitProvider.newBuilderApi(SpacesApi::class.java)))

    private val binding: ViewGuideSearchPageBinding = ViewGuideSearchPageBinding.inflate(LayoutInflater.from(context), this)

    val spaceDelegate = Delegate<Subspace, SubspaceItemView>(Subspace::class.java,
            SubspaceItemView::class.java,
            AppResources.layout.view_space_search_item_item)

    val adapter: DelegateAdapter<Subspace> = DelegateAdapter(spaceDelegate)

    init {
        // The presenter's view is set in the constructor, so it is set before any search or
        // pagination call reaches the presenter.
        presenter.view = this
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.recyclerView.adapter = adapter
        paginator.attach(binding.recyclerView)
    }

    override fun cancel() {
        presenter.cancel()
    }

    override fun clear() {
        adapter.clear()
    }

    override fun search(query: String) {
        presenter.search(query)
    }

    // An empty list hides the recycler and shows the empty-state container.
    override fun setItems(spaces: List<Subspace>) {
        adapter.items = spaces
        binding.emptyStateContainer.visibility = if (spaces.isEmpty()) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (spaces.isEmpty()) View.GONE else View.VISIBLE
    }

    // Appended pages leave visibility unchanged.
    override fun addItems(spaces: List<Subspace>) {
        adapter.addItems(spaces)
    }

    override fun setListener(listener: SearchPageListener) {
        presenter.setListener(listener)
    }

    override fun cancelPaginator() {
        paginator.cancel()
    }

    override fun refreshPaginator() {
        paginator.refresh()
    }

    // Built on first access, which happens in onFinishInflate or a cancel or refresh call, so the
    // presenter is already set up by then.
    val paginator : PaginatorHelper<Subspace> by lazy {
        PaginatorHelper(presenter, 5)
    }
}
