/*
 * Runs location searches over the same paged API and keeps the latest request in currentCall so
 * that responses from an older search are dropped. search starts a query and records its call;
 * onResponse ignores any call that is not the current one and otherwise handles pages as the
 * parent does. Each follow-up page request becomes the new current call, so a search chain stays
 * accepted until a newer search replaces it.
 */
package com.sydato.android.admin.sessions.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.models.PaginatedResponse;
import com.sydato.persistence.BaseSessionState;

import retrofit2.Call;
import retrofit2.Response;

public class LocationSearchAdapter extends LocationAdapter {

    /**
     * Null before the first search, when every response is accepted.
     */
    private Call<PaginatedResponse<Location>> currentCall;

    public LocationSearchAdapter(Context context, int guideId) {
        super(context, guideId);
    }

    @Override
    public void onResponse(Call<PaginatedResponse<Location>> call, Response<PaginatedResponse<Location>> response) {
        // Pages of a search that has since been replaced are ignored.
        if (currentCall != null && call != currentCall) {
            return;
        }
        if (response.isSuccessful()) {

            if (TextUtils.isEmpty(response.body().getPrevious())) {
                clear();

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

            if (response.body().getResults() != null && !response.body().getResults().isEmpty()) {
                addItems(response.body().getResults());
            }

            if (!TextUtils.isEmpty(response.body().getNext())) {
                // Making the next page the current call keeps this chain accepted, while a search
                // started meanwhile replaces it and this chain's later pages are ignored.
                currentCall = api.searchLocations(response.body().getNext(), BaseSessionState.getInstance().getData());
                currentCall.enqueue(this);
            }
        }

        // Stale responses return early above and so never report loading false; failures still do
        // through the parent.
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(false);
        }
    }

    /**
     * Typing "ab" then "abc": the "ab" response arrives after currentCall was set for "abc" and is
     * ignored.
     */
    public void search(String query) {
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(true);
        }

        currentCall = api.searchLocations(guideId, query);
        currentCall.enqueue(this);
    }
}
