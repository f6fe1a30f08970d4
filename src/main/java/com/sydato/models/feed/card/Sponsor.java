package com.sydato.models.feed.card;

import com.google.gson.annotations.SerializedName;

/**
 * A sponsor's card: name, image and link, with the posting's text.
 */
public class Sponsor extends Posting {

    @SerializedName("name")
    private String name;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
