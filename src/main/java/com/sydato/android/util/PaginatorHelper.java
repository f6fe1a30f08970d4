package com.sydato.android.util;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.models.PaginatedResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Pages through one of the backend's paginated lists ({@link PaginatedResponse}: results and the
 * url of the next page) as a RecyclerView scrolls: {@link #refresh()} loads the first page, and
 * scrolling to within the threshold of the end loads the next one. A {@link BasePaginator} set up
 * for paginated responses.
 *
 * @param <T> the listed items
 */
public class PaginatorHelper<T> {

    /**
     * Supplies the page requests and receives the pages.
     */
    public interface PaginatorListener<T> {

        Call<PaginatedResponse<T>> getFirstPage();

        /**
         * @param url the next url of the page before
         */
        Call<PaginatedResponse<T>> getNextPage(String url);

        /**
         * @param firstPage true for the first page after a refresh, which replaces the items
         *                  shown; later pages are appended
         */
        void onPageLoaded(List<T> items, boolean firstPage);

        void onPageLoadFailed(Throwable throwable);
    }

    private final BasePaginator<PaginatedResponse<T>, T> paginator;

    /**
     * @param threshold how many items before the end of the list the next page is requested
     */
    public PaginatorHelper(final PaginatorListener<T> listener, int threshold) {
        BasePaginator.PaginatorAdapter<PaginatedResponse<T>, T> adapter =
                new BasePaginator.PaginatorAdapter<PaginatedResponse<T>, T>() {
                    @Override
                    public Call<PaginatedResponse<T>> getFirstPage() {
                        return listener.getFirstPage();
                    }

                    @Override
                    public Call<PaginatedResponse<T>> getNextPage(String nextUrl) {
                        return listener.getNextPage(nextUrl);
                    }

                    @Nullable
                    @Override
                    public String getNextUrl(PaginatedResponse<T> response) {
                        return response != null ? response.getNext() : null;
                    }

                    @Override
                    public List<T> adaptPage(PaginatedResponse<T> response) {
                        // A page without results is read as empty.
                        if (response == null || response.getResults() == null) {
                            return new ArrayList<>();
                        }
                        return response.getResults();
                    }
                };

        BasePaginator.Listener<T> pageListener = new BasePaginator.Listener<T>() {
            @Override
            public void onPageLoaded(List<T> page, boolean isFirstPage) {
                listener.onPageLoaded(page, isFirstPage);
            }

            @Override
            public void onPageLoadFailed(Throwable t) {
                listener.onPageLoadFailed(t);
            }
        };

        paginator = new BasePaginator<>(adapter, pageListener, threshold);
    }

    /**
     * Starts following the list's scrolling. Set the list's adapter and linear layout manager
     * first.
     */
    public void attach(RecyclerView recyclerView) {
        paginator.attach(recyclerView);
    }

    public void detach() {
        paginator.detach();
    }

    /**
     * Drops any request under way and loads the first page again.
     */
    public void refresh() {
        paginator.refresh();
    }

    /**
     * Drops any request under way; its page is not reported.
     */
    public void cancel() {
        paginator.cancel();
    }
}
