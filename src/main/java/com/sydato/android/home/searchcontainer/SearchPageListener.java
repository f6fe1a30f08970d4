package com.sydato.android.home.searchcontainer;

/**
 * Told by a {@link SearchPage} how its search went.
 */
public interface SearchPageListener {

    /**
     * The first page of results for the query has loaded.
     */
    void onLoadingComplete(boolean hasResults);

    void onLoadingError();
}
