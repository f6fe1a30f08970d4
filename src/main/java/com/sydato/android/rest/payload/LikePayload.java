package com.sydato.android.rest.payload;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.models.NaturalKey;

import java.lang.reflect.Type;

/**
 * The body of a like request: the content (by content type and id) and whether the current user
 * now likes it (true) or takes the like back (false):
 * <pre>
 * { "content_type": "album_photo", "object_id": 123, "liked": true }
 * </pre>
 * An instance made with the no-argument constructor serves as the Gson serializer writing that
 * form; the content type goes by its backend name.
 */
public class LikePayload implements JsonSerializer<LikePayload> {

    public static final String CONTENT_TYPE = "content_type";
    public static final String OBJECT_ID = "object_id";
    public static final String LIKED = "liked";

    private int objectId;
    private NaturalKey.ContentType contentType;
    private boolean like;

    public LikePayload() {
    }

    public LikePayload(int objectId, NaturalKey.ContentType contentType, boolean like) {
        this.objectId = objectId;
        this.contentType = contentType;
        this.like = like;
    }

    @Override
    public JsonElement serialize(LikePayload src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        if (src.contentType != null) {
            object.addProperty(CONTENT_TYPE, NaturalKey.sContentTypeMap.get(src.contentType));
        }
        object.addProperty(OBJECT_ID, src.objectId);
        object.addProperty(LIKED, src.like);
        return object;
    }
}
