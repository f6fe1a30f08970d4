/*
 * Shows a paged list of categories fetched from a URL passed in the launching intent, with
 * pull-to-refresh. onCreate connects a RecyclerView to a BindableAdapter and a PaginatorHelper.
 * The helper drives loading through categoryPaginatorListener, asking it for first-page and
 * next-page calls on the HomeFeedApi. It hands the results back, and they either replace or extend
 * the adapter's items. The swipe spinner turns on when the first page is requested and turns off
 * when that page loads or when any page fails.
 */
package com.sydato.android.home.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.home.feed.HomeFeedApi;
import com.sydato.android.home.feed.view.CategoryItemView;
import com.sydato.android.home.feed.view.HomeSwipeRefreshLayout;
import com.sydato.android.util.PaginatorHelper;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.PaginatedResponse;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.home.Category;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.List;

import retrofit2.Call;

public class CategoryListActivity extends ObservableActivity
        implements BindableAdapter.EmptyStateListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String KEY_URL = "url";
    /**
     * Passed to PaginatorHelper together with the listener; the helper decides how it is used.
     */
    private static final int THRESHOLD = 10;

    private FrameLayout rootView;
    private RecyclerView recyclerView;
    private PaginatorHelper<Category> paginatorHelper;

    private final HomeFeedApi api = RetrofitProvider.newBuilderApi(HomeFeedApi.class);

    private HomeSwipeRefreshLayout swipeRefreshLayout;
    private BindableAdapter<Category, CategoryItemView> adapter =
            new BindableAdapter<>(R.layout.home_category_row);

    /**
     * Starting URL for the first page, read from the intent extra in onCreate; it is null if the
     * activity was started without it.
     */
    private String url;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(KEY_URL);

        setContentView(R.layout.activity_category_list);

        rootView = (FrameLayout) findViewById(R.id.categoryListRootView);
        recyclerView = (RecyclerView) findViewById(R.id.categoryListRecyclerView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.categoryListToolbar);
        swipeRefreshLayout = (HomeSwipeRefreshLayout) findViewById(R.id.categoryListSwipeRefreshLayout);

        setSupportActionBar(toolbar);

        recyclerView.setAdapter(adapter);

        // categoryPaginatorListener is a field initialized when the activity is constructed, so it
        // is already non-null here even though it is declared further down.
        paginatorHelper = new PaginatorHelper<>(categoryPaginatorListener, THRESHOLD);
        paginatorHelper.attach(recyclerView);

        paginatorHelper.refresh();

        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button simply closes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private PaginatorHelper.PaginatorListener<Category> categoryPaginatorListener =
            new PaginatorHelper.PaginatorListener<Category>() {
                @Override
                public Call<PaginatedResponse<Category>> getFirstPage() {
                    // Only the first-page request shows the spinner; later pages load without it.
                    setLoading(true);

                    return api.getCategories(url);
                }

                @Override
                public Call<PaginatedResponse<Category>> getNextPage(String url) {
                    return api.getCategories(url);
                }

                @Override
                public void onPageLoaded(List<Category> items, boolean firstPage) {
                    // A first page replaces the whole list, which is how a refresh discards old
                    // rows; later pages are appended to the end.
                    if (firstPage) {
                        setLoading(false);
                        adapter.setItems(items);
                    } else {
                        adapter.addItems(items);
                    }
                }

                @Override
                public void onPageLoadFailed(Throwable throwable) {
                    // A failure on any page stops the spinner and shows a generic error instead of
                    // the throwable's message.
                    setLoading(false);
                    Snackbar.make(rootView, R.string.UNKNOWN_ERROR, Snackbar.LENGTH_LONG).show();
                }
            };

    @Override
    public void onRefresh() {
        paginatorHelper.refresh();
    }

    private void setLoading(boolean isLoading) {
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    @Override public void onEmptyStateChanged(boolean isEmpty) {
    }
}
