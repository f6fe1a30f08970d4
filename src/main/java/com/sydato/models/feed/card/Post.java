package com.sydato.models.feed.card;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.Attendee;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.Tag;

import java.util.Map;

/**
 * A user's post in the feed (card type "comment"), made on the guide or on a session, with or
 * without a photo. A photo post that is still uploading exists only locally: it has a negative
 * temporary id, the chosen album and the bitmap being uploaded.
 */
public class Post extends Posting {

    @SerializedName("author")
    private Attendee author;

    @SerializedName("photo")
    private Photo photo;

    /**
     * The text's tags, keyed by their representation in the text.
     */
    @SerializedName("tags")
    private Map<String, Tag> tags;

    /**
     * Name of the content type the post was made on, such as GUIDE or SESSION.
     */
    @SerializedName("content_type")
    private String contentType;

    /**
     * Id of the guide or session the post was made on.
     */
    @SerializedName("object_id")
    private int objectId;

    @SerializedName("local_album_id")
    private int localAlbumId;

    private transient Bitmap localBitmap;

    public Post() {
        cardType = CARD_TYPE_COMMENT;
    }

    public Attendee getAuthor() {
        return author;
    }

    public void setAuthor(Attendee author) {
        this.author = author;
    }

    public Photo getPhoto() {
        return photo;
    }

    public Map<String, Tag> getTags() {
        return tags;
    }

    public void setTags(Map<String, Tag> tags) {
        this.tags = tags;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getLocalAlbumId() {
        return localAlbumId;
    }

    public void setLocalAlbumId(int localAlbumId) {
        this.localAlbumId = localAlbumId;
    }

    public Bitmap getLocalBitmap() {
        return localBitmap;
    }

    public void setLocalBitmap(Bitmap localBitmap) {
        this.localBitmap = localBitmap;
    }

    /**
     * Posts with a photo, uploaded or still uploading, are shown as photo posts.
     */
    @Override
    public int getCardViewType() {
        if (photo != null || localBitmap != null) {
            return CARD_VIEW_TYPE_PHOTO_POST;
        }
        return super.getCardViewType();
    }
}
