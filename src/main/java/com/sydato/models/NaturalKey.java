package com.sydato.models;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.R;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.Comment;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Sponsor;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Identifies a piece of content of the backend by its content type and id, as likes, comments,
 * tags and alerts refer to it.
 */
public class NaturalKey {

    public enum ContentType {
        @SerializedName("guide") GUIDE,
        @SerializedName("session") SESSION,
        @SerializedName("user") USER,
        @SerializedName("photo") PHOTO,
        @SerializedName("album_photo") ALBUM_PHOTO,
        @SerializedName("comment") COMMENT,
        @SerializedName("sponsor") SPONSOR
    }

    /**
     * The backend's name of each content type, the same as its JSON value.
     */
    public static final Map<ContentType, String> sContentTypeMap;

    /**
     * The word for each content type that can be shown to the user, as a string resource. Types
     * that are never named in the UI are missing.
     */
    public static final Map<ContentType, Integer> sContentTypeHumanReadableStringResIdMap;

    static {
        Map<ContentType, String> names = new EnumMap<>(ContentType.class);
        names.put(ContentType.GUIDE, "guide");
        names.put(ContentType.SESSION, "session");
        names.put(ContentType.USER, "user");
        names.put(ContentType.PHOTO, "photo");
        names.put(ContentType.ALBUM_PHOTO, "album_photo");
        names.put(ContentType.COMMENT, "comment");
        names.put(ContentType.SPONSOR, "sponsor");
        sContentTypeMap = Collections.unmodifiableMap(names);

        Map<ContentType, Integer> words = new EnumMap<>(ContentType.class);
        words.put(ContentType.GUIDE, R.string.GUIDE);
        words.put(ContentType.SESSION, R.string.SESSION);
        words.put(ContentType.PHOTO, R.string.PHOTO);
        words.put(ContentType.ALBUM_PHOTO, R.string.PHOTO);
        words.put(ContentType.COMMENT, R.string.COMMENT);
        sContentTypeHumanReadableStringResIdMap = Collections.unmodifiableMap(words);
    }

    @SerializedName("content_type")
    protected ContentType contentType;

    @SerializedName("object_id")
    protected int objectId;

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    /**
     * The content type of an app object. A post carrying a photo stands for its photo, and feed
     * photos are album photos of the backend. Null for objects that are no content.
     */
    public static ContentType getContentTypeForObject(Object object) {
        if (object instanceof Post) {
            Post post = (Post) object;
            return post.getPhoto() != null ? ContentType.ALBUM_PHOTO : ContentType.COMMENT;
        } else if (object instanceof Sponsor) {
            return ContentType.SPONSOR;
        } else if (object instanceof Photo || object instanceof AlbumPhoto) {
            return ContentType.ALBUM_PHOTO;
        } else if (object instanceof Comment) {
            return ContentType.COMMENT;
        } else if (object instanceof User) {
            return ContentType.USER;
        }
        return null;
    }

    /**
     * The content type with the given backend name, or null when there is none.
     */
    public static ContentType getContentTypeForString(String name) {
        if (name != null) {
            for (Map.Entry<ContentType, String> entry : sContentTypeMap.entrySet()) {
                if (entry.getValue().equals(name)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }
}
