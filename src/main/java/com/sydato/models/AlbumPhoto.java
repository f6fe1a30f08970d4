package com.sydato.models;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.Tag;

import java.util.Map;

/**
 * A photo of a guide's photo album, with its scaled copies, caption, author and like state.
 */
public class AlbumPhoto {

    @SerializedName("id")
    private int id;

    @SerializedName("album_id")
    private int albumId;

    /**
     * URL of the full-size image.
     */
    @SerializedName("url")
    private String url;

    @SerializedName("small")
    private String small;

    @SerializedName("medium")
    private String medium;

    @SerializedName("large")
    private String large;

    @SerializedName("caption")
    private String caption;

    /**
     * The caption's tags, keyed by their representation in the caption text.
     */
    @SerializedName("tags")
    private Map<String, Tag> tags;

    @SerializedName("author")
    private Attendee author;

    @SerializedName("like_count")
    private int likeCount;

    /**
     * Whether the current user likes the photo.
     */
    @SerializedName("is_liked")
    private boolean isLiked;

    public AlbumPhoto() {
    }

    /**
     * The album photo of a feed photo, with its id, album, images and like count.
     */
    public AlbumPhoto(Photo photo) {
        if (photo != null) {
            id = photo.getId();
            albumId = photo.getAlbumId();
            url = photo.getUrl();
            if (photo.getImage() != null) {
                small = photo.getImage().getSmallUrl();
                medium = photo.getImage().getMediumUrl();
                large = photo.getImage().getLargeUrl();
            }
            likeCount = photo.getLikeCount();
        }
    }

    public int getId() {
        return id;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getUrl() {
        return url;
    }

    public String getSmall() {
        return small;
    }

    public String getMedium() {
        return medium;
    }

    public String getLarge() {
        return large;
    }

    public String getCaption() {
        return caption;
    }

    public Map<String, Tag> getTags() {
        return tags;
    }

    public Attendee getAuthor() {
        return author;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }
}
