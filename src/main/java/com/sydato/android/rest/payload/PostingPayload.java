package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.NaturalKey.ContentType;
import com.sydato.models.feed.Tag;

import java.util.List;

/**
 * The body of a new post in a guide's feed:
 * <pre>
 * { "guide": "gb123", "content_type": "session", "object_id": 7,
 *   "text": "See you at {{session:7}}", "author": 42, "tags": [ ... ] }
 * </pre>
 * The post belongs to the object it is about (the guide itself, or a session); its text holds the
 * tags in their tag representation.
 */
public class PostingPayload {

    @SerializedName("guide")
    private final String guide;

    @SerializedName("content_type")
    private final ContentType contentType;

    @SerializedName("object_id")
    private final int objectId;

    @SerializedName("text")
    private final String text;

    @SerializedName("author")
    private final int author;

    @SerializedName("tags")
    private final List<Tag> tags;

    public PostingPayload(String guide, ContentType contentType, int objectId, String text, int author, List<Tag> tags) {
        this.guide = guide;
        this.contentType = contentType;
        this.objectId = objectId;
        this.text = text;
        this.author = author;
        this.tags = tags;
    }
}
