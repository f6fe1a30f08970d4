/*
 * Lists guides for a search screen in two titled sections. Guides local to the current category
 * appear under the category name, and other search results appear under a fixed "other
 * suggestions" header. Callers fill a section with setSearchResults, append further results with
 * addSearchResults, and empty both sections with onClear. Binding stamps every guide row with the
 * card type and a "search" download method.
 */
package com.sydato.android.home.list;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.home.feed.view.GuideRowView;
import com.sydato.android.home.feed.view.GuideView;
import com.sydato.bindableadapter.BindableHeaderAdapter;
import com.sydato.bindableadapter.BindableViewHolder;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.ui.component.search.SearchViewPresenter;

import java.util.Collections;
import java.util.List;

public class GuideSearchAdapter extends BindableHeaderAdapter<HomeGuide, GuideRowView>
        implements SearchViewPresenter.SearchListener {
    private static final int CATEGORY_LOCAL = 0;
    private static final int CATEGORY_SEARCH_RESULTS = 1;

    private final String cardType;
    private final String categoryName;

    /**
     * Resolves the string resource and delegates to the other constructor, so both constructors
     * build the same two sections.
     */
    public GuideSearchAdapter(Context context, @StringRes int titleResourceId, String cardType) {
        this(context, context.getString(titleResourceId), cardType);
    }

    public GuideSearchAdapter(Context context, String categoryName, String cardType) {
        super(R.layout.home_guide_item_row, R.layout.view_component_row_header_refresh);

        this.cardType = cardType;
        this.categoryName = categoryName;

        // Each section is keyed by one of the constants above, and every later setItems or
        // addItems call names one of these keys.
        addSectionHeader(CATEGORY_LOCAL, categoryName);
        addSectionHeader(CATEGORY_SEARCH_RESULTS, context.getString(R.string.OTHER_SUGGESTIONS));
    }

    public void setSearchResults(List<HomeGuide> items, boolean areLocal) {
        // Replaces rather than appends, so a new query's results overwrite whatever that section
        // held.
        if (areLocal) {
            setItems(CATEGORY_LOCAL, items);
        } else {
            setItems(CATEGORY_SEARCH_RESULTS, items);
        }
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first so the values set below land on top of it; header rows are
        // skipped because they hold no guide view.
        super.onBindViewHolder(holder, position);

        if (!isSectionHeader(position)) {
            GuideView view = (GuideView) ((BindableViewHolder) holder).getItemView();

            view.setCategory(null);
            view.setMethodType(cardType);
            view.setDownloadMethod("search");
        }
    }

    public void onClear() {
        setItems(CATEGORY_LOCAL, Collections.<HomeGuide>emptyList());
        setItems(CATEGORY_SEARCH_RESULTS, Collections.<HomeGuide>emptyList());
    }

    public void addSearchResults(List<HomeGuide> guides) {
        addItems(CATEGORY_SEARCH_RESULTS, guides);
    }

    public void onQuerySubmitted(String query) {
    }

    public void onQueryChanged(String query) {
    }

    public void onBack() {
    }
}
