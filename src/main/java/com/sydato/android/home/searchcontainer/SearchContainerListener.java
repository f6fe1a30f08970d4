package com.sydato.android.home.searchcontainer;

/**
 * Told by a {@link SearchContainer} how the search over all its pages went.
 */
public interface SearchContainerListener {

    /**
     * Every page has loaded its results for the query.
     *
     * @param hasResults whether any page found something
     */
    void onLoadingComplete(boolean hasResults);

    /**
     * A page could not load its results.
     */
    void onLoadingError();
}
