package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemRank;
import com.sydato.persistence.sync.local.TodoItemResource;

import java.lang.reflect.Type;

/**
 * Reads and writes a whole synced to-do item: the item's own keys, with its content and rank
 * added to the same object:
 * <pre>
 * { "id": 17, "completed": false, "hidden": false, "rank": 2, "content": { "title": "..." } }
 * </pre>
 * Content and rank take the item's id, as they are stored under it.
 */
public class TodoItemResourceSerializer implements JsonSerializer<TodoItemResource>, JsonDeserializer<TodoItemResource> {

    public static final String CONTENT = "content";
    public static final String RANK = "rank";

    @Override
    public TodoItemResource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("A to-do item must be a JSON object: " + json);
        }
        JsonObject object = json.getAsJsonObject();

        TodoItem item = context.deserialize(object, TodoItem.class);
        TodoItemContent content = context.deserialize(object.get(CONTENT), TodoItemContent.class);
        TodoItemRank rank = context.deserialize(object.get(RANK), TodoItemRank.class);

        if (content != null) {
            content.setId(item.getId());
        }
        if (rank != null) {
            rank.setId(item.getId());
        }

        TodoItemResource resource = new TodoItemResource();
        resource.setItem(item);
        resource.setContent(content);
        resource.setRank(rank);
        return resource;
    }

    /**
     * A missing content or rank is left out.
     */
    @Override
    public JsonElement serialize(TodoItemResource src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = context.serialize(src.getItem(), TodoItem.class).getAsJsonObject();
        if (src.getContent() != null) {
            object.add(CONTENT, context.serialize(src.getContent(), TodoItemContent.class));
        }
        if (src.getRank() != null) {
            object.add(RANK, context.serialize(src.getRank(), TodoItemRank.class));
        }
        return object;
    }
}
