package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/**
 * One size of an image: its pixel size and where to download it.
 */
public class Image {

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("url")
    private String url;

    public Image() {
    }

    public Image(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }
}
