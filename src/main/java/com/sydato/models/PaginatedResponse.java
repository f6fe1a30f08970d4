package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a paginated list. next and previous are the URLs of the neighbouring pages; the
 * first page has no previous and the last page has no next.
 *
 * @param <T> the type of the listed items
 */
public class PaginatedResponse<T> {

    /**
     * Number of items over all pages.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("next")
    private String next;

    @SerializedName("previous")
    private String previous;

    @SerializedName("results")
    private List<T> results;

    public int getCount() {
        return count;
    }

    public String getNext() {
        return next;
    }

    public String getPrevious() {
        return previous;
    }

    public List<T> getResults() {
        return results;
    }
}
