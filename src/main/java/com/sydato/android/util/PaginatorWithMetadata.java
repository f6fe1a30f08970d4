package com.sydato.android.util;

import androidx.annotation.Nullable;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A {@link BasePaginator} whose pages also carry metadata about the whole list (e.g. a session's
 * capacity), handed to the listener after each successful page.
 */
public class PaginatorWithMetadata<RESPONSE, ITEM, METADATA> extends BasePaginator<RESPONSE, ITEM> {

    private final BasePaginator.PaginatorAdapter<RESPONSE, ITEM> adapter;
    private final Listener<ITEM, METADATA> listener;

    public PaginatorWithMetadata(BasePaginator.PaginatorAdapter<RESPONSE, ITEM> adapter,
                                 Listener<ITEM, METADATA> listener, int fetchThreshold) {
        super(adapter, listener, fetchThreshold);
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Call<RESPONSE> call, Response<RESPONSE> response) {
        super.onResponse(call, response);
        if (response.isSuccessful()) {
            // Only a page that carries metadata supplies it; otherwise null.
            METADATA metadata = response.body() instanceof MetadataResponse
                    ? ((MetadataResponse<METADATA>) response.body()).getMetadata()
                    : null;
            listener.onMetadataLoaded(metadata);
        }
    }

    /** Page listener that is also told of each page's metadata (null when there is none). */
    public interface Listener<ITEM, METADATA> extends BasePaginator.Listener<ITEM> {
        void onMetadataLoaded(@Nullable METADATA metadata);
    }

    /** Implemented by a page response that carries metadata. */
    public interface MetadataResponse<METADATA> {
        @Nullable
        METADATA getMetadata();
    }
}
