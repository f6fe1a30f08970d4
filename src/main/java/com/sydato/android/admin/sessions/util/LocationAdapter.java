/*
 * Fills a bound list of locations from a paged API, walking pages by following each response's
 * next link until none is left. refresh requests the first page for the guide and reports loading
 * through OnLoadingListener. onResponse clears the items on a page with no previous link, reports
 * emptiness from the total count, appends results and enqueues the next page with this adapter as
 * callback again. Loading is reported false after every response or failure, intermediate pages
 * included.
 */
package com.sydato.android.admin.sessions.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.ui.LocationListItemView;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.PaginatedResponse;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationAdapter extends BindableAdapter<Location, LocationListItemView> implements Callback<PaginatedResponse<Location>> {

    public interface OnEmptyListener {
        void onEmpty(boolean isEmpty);
    }

    public interface OnLoadingListener {
        void onLoading(boolean isLoading);
    }

    protected Context context;
    protected int guideId;
    /**
     * One API instance per adapter, also used by the search subclass.
     */
    protected LocationsApi api = RetrofitProvider.newBuilderApi(LocationsApi.class);
    protected OnEmptyListener onEmptyListener;
    protected OnLoadingListener onLoadingListener;

    public LocationAdapter(Context context, int guideId) {
        super(R.layout.view_admin_location_list_item);

        this.context = context;
        this.guideId = guideId;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public void onResponse(Call<PaginatedResponse<Location>> call, Response<PaginatedResponse<Location>> response) {
        // An unsuccessful response changes no items and only ends the loading state.
        if (response.isSuccessful()) {
            // A page with no previous link is the first page, so old items are dropped only then
            // and later pages append.
            if (TextUtils.isEmpty(response.body().getPrevious())) {
                clear();

                // The total count decides emptiness once per load, on the first page: count 0
                // gives onEmpty(true), anything else onEmpty(false).
                if (response.body().getCount() == 0) {
                    if (onEmptyListener != null) {
                        onEmptyListener.onEmpty(true);
                    }
                } else {
                    if (onEmptyListener != null) {
                        onEmptyListener.onEmpty(false);
                    }
                }
            }

            // Null or empty results add nothing.
            if (response.body().getResults() != null && !response.body().getResults().isEmpty()) {
                addItems(response.body().getResults());
            }

            if (!TextUtils.isEmpty(response.body().getNext())) {
                // The next page's response comes back into this method, so pages are appended one
                // after another.
                api.getLocations(response.body().getNext()).enqueue(this);
            }

        }

        // Sent even for unsuccessful responses and for each page of a multi-page load.
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(false);
        }
    }

    @Override
    public void onFailure(Call<PaginatedResponse<Location>> call, Throwable t) {
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(false);
        }
    }

    /**
     * Starts a load from the first page; the loading listener hears true before the request is
     * sent.
     */
    public void refresh() {
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(true);
        }

        api.getLocations(guideId).enqueue(this);
    }

    public void setOnEmptyListener(OnEmptyListener onEmptyListener) {
        this.onEmptyListener = onEmptyListener;
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }
}
