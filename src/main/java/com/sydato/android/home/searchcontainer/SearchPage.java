package com.sydato.android.home.searchcontainer;

/**
 * A page of the home search: one kind of result (guides, spaces...) for the query the search
 * field holds. A page reports to its listener when its results for a query have loaded.
 */
public interface SearchPage {

    /**
     * Searches for the query, replacing the results shown.
     */
    void search(String query);

    /**
     * Drops the search under way, if any.
     */
    void cancel();

    /**
     * Removes the results shown.
     */
    void clear();

    void setListener(SearchPageListener listener);
}
