package com.sydato.models.feed;

import com.google.gson.annotations.SerializedName;

/**
 * The photo of a photo post in the feed. It is a photo of one of the guide's albums.
 */
public class Photo {

    @SerializedName("id")
    private int id;

    @SerializedName("album_id")
    private int albumId;

    /**
     * URL of the full-size image.
     */
    @SerializedName("url")
    private String url;

    @SerializedName("image")
    private PhotoImage image;

    @SerializedName("like_count")
    private int likeCount;

    public int getId() {
        return id;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getUrl() {
        return url;
    }

    public PhotoImage getImage() {
        return image;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * The scaled copies of the photo.
     */
    public static class PhotoImage {

        @SerializedName("small_url")
        private String smallUrl;

        @SerializedName("medium_url")
        private String mediumUrl;

        @SerializedName("large_url")
        private String largeUrl;

        public String getSmallUrl() {
            return smallUrl;
        }

        public String getMediumUrl() {
            return mediumUrl;
        }

        public String getLargeUrl() {
            return largeUrl;
        }
    }
}
