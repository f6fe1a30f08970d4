/*
 * Lists guides from one of three sources chosen by intent extras: the user's own guides in the
 * local guide set, a category by id, or a "view all" url. The last two are paged from the server
 * by a PaginatorHelper attached to the recycler view, and every loaded page is also kept in guides
 * so search can filter it locally. Search mode swaps the toolbar for a search view, detaches the
 * list paginator and attaches a second one for server search, whose first page is shown along with
 * local name matches. Leaving search restores the list, its paginator and pull-to-refresh.
 */
package com.sydato.android.home.list;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.android.R;
import com.sydato.android.home.feed.HomeFeedApi;
import com.sydato.android.util.PaginatorHelper;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.PaginatedResponse;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.search.ComponentSearchView;
import com.sydato.ui.component.search.SearchViewPresenter;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class CategoryDetailActivity extends ObservableActivity implements BindableAdapter.EmptyStateListener {
    private static final String KEY_CATEGORY_ID = "categoryId";
    private static final String KEY_CARD_TYPE = "cardType";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TITLE_RES = "titleRes";
    private static final String KEY_URL = "url";
    private static final int PAGINATION_THRESHOLD = 10;

    private String cardType;
    private GuidebookRecyclerView recyclerView;
    private CategoryGuideAdapter adapter;
    private GuideSearchAdapter searchAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private HomeFeedApi api;
    private Toolbar toolbar;
    private ComponentSearchView searchView;
    private String title;
    private boolean isMyGuides;
    private boolean isInSearchMode = false;
    /**
     * Built once, when the activity is constructed, for the space current at that moment. It backs
     * the my-guides list, its rebuild on GuideSetUpdated, and local search in that mode.
     */
    private GuideSet guideSet = GuideSet.forSpace(SpacesManager.get().getCurrentSpace().getUid());
    /**
     * Mirrors every server page loaded in list mode and is cleared on refresh. Search filters it
     * locally when the screen is not showing my guides.
     */
    private List<HomeGuide> guides = new ArrayList<>();
    private String url;
    private boolean isViewAll;
    private int categoryId;
    /**
     * The query the search paginator loads. It is reset to empty on leaving search, and a
     * non-empty value is what makes setSearchMode show the search adapter.
     */
    private String currentQuery = "";
    private static final int MIN_CHARACTERS = 1;
    private TextView emptyText;

    private PaginatorHelper.PaginatorListener<HomeGuide> paginatorListener =
            new PaginatorHelper.PaginatorListener<HomeGuide>() {
                @Override
                public Call<PaginatedResponse<HomeGuide>> getFirstPage() {
                    swipeRefreshLayout.setRefreshing(true);
                    // categoryId is -1 when the extra is absent, so only the category start
                    // overload reaches getCategory. Otherwise the url supplies the first page.
                    if (categoryId > -1) {
                        return api.getCategory(SpacesManager.get().getCurrentSpace().getUid(), categoryId);
                    } else {
                        return api.getMoreGuides(url);
                    }
                }

                @Override
                public Call<PaginatedResponse<HomeGuide>> getNextPage(String nextPage) {
                    swipeRefreshLayout.setRefreshing(true);
                    return api.getMoreGuides(nextPage);
                }

                @Override
                public void onPageLoaded(List<HomeGuide> homeGuides, boolean isRefresh) {
                    // A refresh replaces both the adapter items and guides, and later pages append
                    // to both. This keeps guides equal to the server items shown.
                    if (isRefresh) {
                        guides.clear();
                        adapter.setItems(homeGuides);
                    } else {
                        adapter.addItems(homeGuides);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    guides.addAll(homeGuides);
                }

                @Override
                public void onPageLoadFailed(Throwable error) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            };

    private PaginatorHelper.PaginatorListener<HomeGuide> searchPaginatorListener =
            new PaginatorHelper.PaginatorListener<HomeGuide>() {
                @Override
                public Call<PaginatedResponse<HomeGuide>> getFirstPage() {
                    searchView.setIsActive(true);
                    return api.searchGuides(currentQuery, SpacesManager.get().getCurrentSpace().getUid());
                }

                @Override
                public Call<PaginatedResponse<HomeGuide>> getNextPage(String nextPage) {
                    return api.searchGuidesNextPage(nextPage);
                }

                @Override
                public void onPageLoaded(List<HomeGuide> homeGuides, boolean isRefresh) {
                    // On the first page, server results are passed with false and then local name
                    // matches from searchGuides with true. Later pages only append server results.
                    if (isRefresh) {
                        searchAdapter.setSearchResults(homeGuides, false);
                        searchAdapter.setSearchResults(searchGuides(currentQuery), true);
                    } else {
                        searchAdapter.addSearchResults(homeGuides);
                    }
                    searchView.setIsActive(false);
                }

                @Override
                public void onPageLoadFailed(Throwable error) {
                    searchView.setIsActive(false);
                }
            };

    /**
     * Field initializers run in textual order, so both listeners above are already assigned here.
     * Moving these lines above them would pass null.
     */
    private PaginatorHelper<HomeGuide> helper = new PaginatorHelper<>(paginatorListener, PAGINATION_THRESHOLD);
    private PaginatorHelper<HomeGuide> searchHelper = new PaginatorHelper<>(searchPaginatorListener, PAGINATION_THRESHOLD);

    @Override
    public void onBackPressed() {
        // The first back press leaves search mode, and only a second one closes the screen.
        if (isInSearchMode) {
            setSearchMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        searchView = (ComponentSearchView) findViewById(R.id.searchView);
        recyclerView = (GuidebookRecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        emptyText = (TextView) findViewById(R.id.emptyText);

        setSupportActionBar(toolbar);
        searchView.setVisibility(View.GONE);

        // Without a url or category id the screen shows the user's own guides
        isMyGuides = !getIntent().hasExtra(KEY_URL) && !getIntent().hasExtra(KEY_CATEGORY_ID);
        // A url alone means view-all, and a category id with or without a url means a category.
        // isViewAll is only passed to the adapter.
        isViewAll = getIntent().hasExtra(KEY_URL) && !getIntent().hasExtra(KEY_CATEGORY_ID);
        url = getIntent().getStringExtra(KEY_URL);
        categoryId = getIntent().getIntExtra(KEY_CATEGORY_ID, -1);
        cardType = getIntent().getStringExtra(KEY_CARD_TYPE);

        // A positive resource id wins over the plain title. A missing extra yields 0 and falls
        // back to KEY_TITLE.
        int titleResId = getIntent().getIntExtra(KEY_TITLE_RES, 0);
        if (titleResId > 0) {
            title = getString(titleResId);
        } else {
            title = getIntent().getStringExtra(KEY_TITLE);
        }

        adapter = new CategoryGuideAdapter(title, cardType, isViewAll);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        api = RetrofitProvider.newBuilderApi(HomeFeedApi.class);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);

        // My guides come from the local guide set in one step, so no paginator is attached and
        // pull-to-refresh is disabled below. Only server sources load a first page at the end of
        // onCreate.
        if (isMyGuides) {
            adapter.setItems(HomeGuideFactory.utilGuidesToHomeGuides(guideSet));
        } else {
            helper.attach(recyclerView);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                helper.refresh();
            }
        });
        swipeRefreshLayout.setEnabled(!isMyGuides);

        searchAdapter = new GuideSearchAdapter(this, title, cardType);
        searchAdapter.addEmptyStateListener(this);

        searchView.setMinCharacters(MIN_CHARACTERS);
        searchView.setDebounceMillis(500);
        searchView.addSearchListener(searchListener);
        // The search adapter also listens to the search view directly, alongside searchListener.
        searchView.addSearchListener(searchAdapter);

        if (!isMyGuides) {
            helper.refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.guide_search, menu);
        
        // The avatar item is shown only when login is enabled; otherwise it keeps whatever the
        // menu resource declares.
        if (Build.isLoginEnabled(this.getApplicationContext())) {
            menu.findItem(R.id.avatarMenu).setVisible(true);
        } 
        
        return true;
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        // The empty text is shown only in search mode and stays hidden outside it.
        if (isInSearchMode) {
            emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSetUpdated event) {
        if (isMyGuides) {
            adapter.setItems(HomeGuideFactory.utilGuidesToHomeGuides(guideSet));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.search) {
            // Enters search mode but still falls through, returning the superclass result.
            setSearchMode(true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    private SearchViewPresenter.SearchListener searchListener = new SearchViewPresenter.SearchListener() {
        @Override
        public void onBack() {
            setSearchMode(false);
            searchView.setIsActive(false);
        }

        @Override
        public void onQueryChanged(String query) {
            search(query);
        }

        @Override
        public void onQuerySubmitted(String query) {
            search(query);
        }

        @Override
        public void onClear() {
            searchView.setIsActive(false);
        }

        // Cancels any in-flight search before replacing the query. The query is set before
        // setSearchMode so the adapter choice there sees it, and the refresh then loads the first
        // page.
        private void search(String query) {
            searchHelper.cancel();
            currentQuery = query;
            setSearchMode(true);
            searchHelper.refresh();
        }
    };

    private List<HomeGuide> getMyGuidesContaining(String query) {
        List<HomeGuide> result = new ArrayList<>();
        // Case-insensitive substring match on the name, converting each matching local guide.
        query = query.toLowerCase();

        for (Guide guide : guideSet) {
            if (guide.getName().toLowerCase().contains(query)) {
                HomeGuide homeGuide = HomeGuideFactory.utilGuideToHomeGuide(guide);
                result.add(homeGuide);
            }
        }

        return result;
    }

    /**
     * Filters only the pages already loaded, not the whole server-side list.
     */
    private List<HomeGuide> getCategoryGuidesContaining(String query) {
        List<HomeGuide> result = new ArrayList<>();
        query = query.toLowerCase();

        for (HomeGuide guide : guides) {
            if (guide.getName().toLowerCase().contains(query)) {
                result.add(guide);
            }
        }

        return result;
    }

    private List<HomeGuide> searchGuides(String query) {
        // An empty query returns everything: a fresh conversion for my guides, otherwise the
        // guides field itself, so the caller receives the live list.
        if (TextUtils.isEmpty(query)) {
            if (isMyGuides) {
                return HomeGuideFactory.utilGuidesToHomeGuides(guideSet);
            } else {
                return guides;
            }
        } else {
            List<HomeGuide> results;

            if (isMyGuides) {
                results = getMyGuidesContaining(query);
            } else {
                results = getCategoryGuidesContaining(query);
            }

            final String queryToLower = query.toLowerCase();
            // Earlier matches in the name rank first; names without a match go last
            Collections.sort(results, new Comparator<HomeGuide>() {
                // Example: for query "ca", "Cameras" matches at index 0 and "Local cafe" at 6, so
                // Cameras sorts first. Equal indices return 0, and Collections.sort is stable, so
                // ties keep loaded order. Filtered inputs always contain the query, so the
                // negative-index branches never fire here.
                @Override
                public int compare(HomeGuide lhs, HomeGuide rhs) {
                    int lhsIndex = lhs.getName().toLowerCase().indexOf(queryToLower);
                    int rhsIndex = rhs.getName().toLowerCase().indexOf(queryToLower);

                    if (lhsIndex < 0 && rhsIndex < 0) {
                        return 0;
                    } else if (lhsIndex < 0) {
                        return 1;
                    } else if (rhsIndex < 0) {
                        return -1;
                    } else if (lhsIndex == rhsIndex) {
                        return 0;
                    } else {
                        return lhsIndex > rhsIndex ? 1 : -1;
                    }
                }
            });

            return results;
        }
    }

    private void setSearchMode(boolean searchMode) {
        isInSearchMode = searchMode;
        searchView.setVisibility(isInSearchMode ? View.VISIBLE : View.GONE);
        toolbar.setVisibility(isInSearchMode ? View.GONE : View.VISIBLE);
        // The search adapter appears only once a query exists. Entering search from the menu with
        // an empty query keeps the list adapter showing.
        recyclerView.setAdapter(isInSearchMode && currentQuery.length() > 0 ? searchAdapter : adapter);
        // Only one paginator is attached at a time, so scrolling loads pages just for the current
        // mode. The list paginator exists only for server sources.
        if (isInSearchMode) {
            if (!isMyGuides) {
                helper.detach();
            }
            searchHelper.attach(recyclerView);
        } else {
            searchHelper.detach();
            if (!isMyGuides) {
                helper.attach(recyclerView);
            }
            emptyText.setVisibility(View.GONE);
            // Clearing the query means the next entry from the menu shows the list adapter until
            // the user types.
            currentQuery = "";
        }
        swipeRefreshLayout.setEnabled(!isInSearchMode && !isMyGuides);
    }

    /**
     * Passes a category id and a title string with no url, so the category is loaded with
     * getCategory.
     */
    public static void start(Context context, int categoryId, String title, String cardType) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(KEY_CATEGORY_ID, categoryId);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CARD_TYPE, cardType);
        context.startActivity(intent);
    }

    /**
     * Passes neither a url nor a category id, so the screen shows the user's own guides.
     */
    public static void start(Context context, @StringRes int titleResId, String cardType) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(KEY_TITLE_RES, titleResId);
        intent.putExtra(KEY_CARD_TYPE, cardType);
        context.startActivity(intent);
    }

    /**
     * Passes a url without a category id, so the screen opens in view-all mode and loads its first
     * page from that url.
     */
    public static void start(Context context, String url, @StringRes int titleResId, String cardType) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE_RES, titleResId);
        intent.putExtra(KEY_CARD_TYPE, cardType);
        context.startActivity(intent);
    }
}
