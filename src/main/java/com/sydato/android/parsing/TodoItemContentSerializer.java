package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoItemContent;

import java.lang.reflect.Type;

/**
 * Reads and writes the "content" object of a synced to-do item:
 * <pre>
 * { "title": "Visit booth 12", "attachment_url": "https://...", "attachment_name": "map.pdf" }
 * </pre>
 * The content shares its item's id, which {@link TodoItemResourceSerializer} sets; it is not part
 * of this object. Null fields are not written.
 */
public class TodoItemContentSerializer implements JsonSerializer<TodoItemContent>, JsonDeserializer<TodoItemContent> {

    public static final String TITLE = "title";
    public static final String ATTACHMENT_URL = "attachment_url";
    public static final String ATTACHMENT_NAME = "attachment_name";

    @Override
    public TodoItemContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A missing or null content yields no object rather than an empty one, so the item ends up
        // with no content at all.
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("To-do item content must be a JSON object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        TodoItemContent content = new TodoItemContent();
        content.setTitle(getString(object, TITLE));
        content.setAttachmentUrl(getString(object, ATTACHMENT_URL));
        content.setAttachmentName(getString(object, ATTACHMENT_NAME));
        return content;
    }

    @Override
    public JsonElement serialize(TodoItemContent content, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        if (content.getTitle() != null) {
            object.addProperty(TITLE, content.getTitle());
        }
        if (content.getAttachmentUrl() != null) {
            object.addProperty(ATTACHMENT_URL, content.getAttachmentUrl());
        }
        if (content.getAttachmentName() != null) {
            object.addProperty(ATTACHMENT_NAME, content.getAttachmentName());
        }
        return object;
    }

    private static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // getAsString also accepts a number, so {"title": 12} gives the title "12".
        return element != null && !element.isJsonNull() ? element.getAsString() : null;
    }
}
