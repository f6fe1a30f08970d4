package com.sydato.android.home.searchcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the home search, one tab each, searched together. In the main space the search
 * finds guides of every space and spaces ({@link MODE#FIND_GUIDES}); in any other space, only the
 * guides of the current space ({@link MODE#CURRENT_SPACE_GUIDES_ONLY}).
 * <p>
 * Each page is inflated from its layout, whose root view is the {@link SearchPage}. A query goes
 * to every page; the container's listener hears once all pages have their results (and whether any
 * has some), or as soon as one fails.
 */
public class SearchContainer extends ViewPager {

    public enum MODE {
        FIND_GUIDES,
        CURRENT_SPACE_GUIDES_ONLY,
        SPACE_SEARCH
    }

    private static class Page {
        final SearchPage page;
        final View view;
        final CharSequence title;

        Page(SearchPage page, View view, CharSequence title) {
            this.page = page;
            this.view = view;
            this.title = title;
        }
    }

    private final List<Page> pages = new ArrayList<>();
    @Nullable
    private MODE mode;
    @Nullable
    private SearchContainerListener listener;

    /**
     * Pages still loading the current query, and whether any page found something so far.
     */
    private int pendingPages = 0;
    private boolean anyResults = false;

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = pages.get(position).view;
            if (view.getParent() == null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).view == object) {
                    return i;
                }
            }
            return POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).title;
        }
    };

    public SearchContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setAdapter(pagerAdapter);
    }

    /**
     * Sets the pages for the mode. Choosing the mode already set keeps the pages and their results.
     */
    public void setMode(MODE mode) {
        if (mode == this.mode) {
            return;
        }
        this.mode = mode;

        for (Page page : pages) {
            page.page.cancel();
        }
        pages.clear();
        if (mode == MODE.FIND_GUIDES) {
            addPage(R.layout.view_search_page_guides, R.string.GUIDES);
            addPage(R.layout.view_search_page_spaces, R.string.SPACES);
        } else if (mode == MODE.SPACE_SEARCH) {
            addPage(R.layout.view_search_page_spaces, R.string.SPACES);
        } else {
            addPage(R.layout.view_search_page_space_guides, R.string.GUIDES);
        }
        pendingPages = 0;
        pagerAdapter.notifyDataSetChanged();
        setCurrentItem(0, false);
    }

    private void addPage(@LayoutRes int layout, @StringRes int title) {
        View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
        SearchPage page = (SearchPage) view;
        page.setListener(new SearchPageListener() {
            @Override
            public void onLoadingComplete(boolean hasResults) {
                onPageLoaded(hasResults);
            }

            @Override
            public void onLoadingError() {
                onPageFailed();
            }
        });
        pages.add(new Page(page, view, getContext().getString(title)));
    }

    public void setListener(@Nullable SearchContainerListener listener) {
        this.listener = listener;
    }

    /**
     * Searches every page for the query, dropping the searches under way.
     */
    public void search(String query) {
        pendingPages = pages.size();
        anyResults = false;
        for (Page page : pages) {
            page.page.cancel();
            page.page.search(query);
        }
    }

    /**
     * Drops the searches under way and empties every page.
     */
    public void clear() {
        pendingPages = 0;
        anyResults = false;
        for (Page page : pages) {
            page.page.cancel();
            page.page.clear();
        }
        setCurrentItem(0, false);
    }

    private void onPageLoaded(boolean hasResults) {
        if (pendingPages == 0) {
            return;
        }
        anyResults |= hasResults;
        pendingPages--;
        if (pendingPages == 0 && listener != null) {
            listener.onLoadingComplete(anyResults);
        }
    }

    private void onPageFailed() {
        if (pendingPages == 0) {
            return;
        }
        pendingPages = 0;
        if (listener != null) {
            listener.onLoadingError();
        }
    }
}
