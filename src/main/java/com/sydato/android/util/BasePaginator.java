package com.sydato.android.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Generic paginator.
 *
 * Extend this class or create an instance with your desired generics. You'll also have to create
 * an instance of {@link PaginatorAdapter}, through which it can interact with the generic
 * api/response that you're paginating.
 *
 * To use: attach() to your RecyclerView.
 *
 * @param <RESPONSE> Response class
 * @param <ITEM> Item class (as contained within the paged list of the response class)
 */
public class BasePaginator<RESPONSE, ITEM> extends RecyclerView.OnScrollListener implements Callback<RESPONSE> {

    /**
     * Non-null while a request is in flight. onScrolled only starts a page when this is null, so
     * at most one page request runs at a time.
     */
    private Call<RESPONSE> currentCall;
    private PaginatorAdapter<RESPONSE, ITEM> adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter recyclerViewAdapter;
    private RecyclerView recyclerView;
    /**
     * Null or empty means no further page is known, and scrolling fetches nothing. Before the
     * first page arrives, only refresh() can start loading.
     */
    private String nextUrl;
    /**
     * True until the first successful response after construction or refresh(). It tells the
     * listener to replace its data rather than append.
     */
    private boolean firstPage = true;
    private boolean isAttached = false;
    private Listener<ITEM> listener;
    private int threshold;

    public BasePaginator(PaginatorAdapter<RESPONSE, ITEM> adapter, Listener<ITEM> listener, int fetchThreshold) {
        this.adapter = adapter;
        this.listener = listener;
        this.threshold = fetchThreshold;
    }

    /**
     * Attaches the paginator to a RecyclerView. Can be reattached (is idempotent).
     */
    public void attach(RecyclerView recyclerView) {
        // A second attach() is ignored even with a different RecyclerView; call detach() first to
        // move.
        if (isAttached) {
            return;
        }

        isAttached = true;
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(this);
        this.recyclerViewAdapter = recyclerView.getAdapter();
        // The layout manager must be a LinearLayoutManager, or this cast throws. The adapter is
        // read once here, so set it on the RecyclerView before attaching.
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    /**
     * Cancels an existing call, if it's not null.
     */
    public void cancel() {
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
    }

    /**
     * Detaches the paginator from its RecyclerView. Can be reattached.
     */
    public void detach() {
        if (!isAttached) {
            return;
        }
        isAttached = false;
        if (recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this);
            this.recyclerView = null;
        }
        this.recyclerViewAdapter = null;
        this.layoutManager = null;
    }

    @Override
    public void onFailure(Call<RESPONSE> call, Throwable t) {
        // Cleared before notifying so a later scroll can retry. A call cancelled by cancel() or
        // refresh() reports nothing.
        if (call == currentCall) {
            currentCall = null;
        }

        if (!call.isCanceled()) {
            listener.onPageLoadFailed(new PageLoadFailedException(t));
        }
    }

    @Override
    public void onResponse(Call<RESPONSE> call, Response<RESPONSE> response) {
        currentCall = null;

        // On a non-2xx status, nextUrl and firstPage are left as they were, so the next qualifying
        // scroll retries the same URL.
        if (response.isSuccessful()) {
            // A null result ends paging until refresh().
            nextUrl = adapter.getNextUrl(response.body());
            listener.onPageLoaded(adapter.adaptPage(response.body()), firstPage);
            firstPage = false;
        } else {
            listener.onPageLoadFailed(new PageLoadFailedException(response.code()));
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Example: threshold 5 and 40 items fetch once the last visible position is 35 or more.
        if (layoutManager.findLastVisibleItemPosition() >= recyclerViewAdapter.getItemCount() - threshold
                && !TextUtils.isEmpty(nextUrl)
                && currentCall == null) {
            currentCall = adapter.getNextPage(nextUrl);
            currentCall.enqueue(this);
        }
    }

    /**
     * Cancels existing request, clears state and then loads first page again.
     */
    public void refresh() {
        // The cancelled call's onFailure sees isCanceled() and stays silent. nextUrl is kept, but
        // no scroll fetch starts while the new call is pending.
        if (currentCall != null) {
            currentCall.cancel();
        }
        firstPage = true;
        currentCall = adapter.getFirstPage();
        currentCall.enqueue(this);
    }

    /**
     * Sets the paginator to start fetching a new page whenever the
     * {@code last visible position >= items count - threshold}
     */
    public void setFetchThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Callback for successful events from the paginator, indicating a new page of {@link ITEM}s
     * has been loaded. Also notifies about errors.
     */
    public interface Listener<ITEM> {

        /**
         * Will indicate that the paginator successfully loaded a new page of {@link ITEM}s. It will
         * also indicate {@code isFirstPage == true} if it's the first page of a series - should be
         * used to determine if a new adapter dataset is necessary instead of an append.
         */
        void onPageLoaded(List<ITEM> page, boolean isFirstPage);

        /**
         * Notifies that a new page could not be loaded.
         */
        void onPageLoadFailed(Throwable t);
    }

    /**
     * Adapter used to translate the specific implementation of the pagination system to something
     * that's accessible by the Paginator. You'll need to implement this interface and use it to set up
     * the paginator.
     *
     * @param <RESPONSE> Response class.
     * @param <ITEM> Item class contained within the response.
     */
    public interface PaginatorAdapter<RESPONSE, ITEM> {

        /**
         * Returns the call for the first page.
         */
        Call<RESPONSE> getFirstPage();

        /**
         * Returns the next call, given a {@code nextUrl}.
         */
        Call<RESPONSE> getNextPage(String nextUrl);

        /**
         * Retrieves the {@code nextUrl} from the given {@code response}.
         */
        @Nullable
        String getNextUrl(RESPONSE response);

        /**
         * Given a {@code response}, this should translate and return a list of {@link ITEM}s.
         */
        List<ITEM> adaptPage(RESPONSE response);
    }

    /**
     * Carries either the HTTP status of the failed page or the underlying network or parsing error
     * as its cause.
     */
    public static class PageLoadFailedException extends RuntimeException {

        public PageLoadFailedException(int statusCode) {
            super("Received status " + statusCode + " when trying to load next page!");
        }

        public PageLoadFailedException(Throwable t) {
            super(t);
        }
    }
}
