package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoItemRank;

import java.lang.reflect.Type;

/**
 * A to-do item's rank, its place in the list (lower first), is sent as a plain number under the
 * item's "rank" key. The rank shares its item's id, which {@link TodoItemResourceSerializer} sets.
 */
public class TodoItemRankSerializer implements JsonSerializer<TodoItemRank>, JsonDeserializer<TodoItemRank> {

    @Override
    public TodoItemRank deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonPrimitive()) {
            throw new JsonParseException("A to-do item rank must be a number: " + json);
        }
        TodoItemRank rank = new TodoItemRank();
        rank.setRank(json.getAsInt());
        return rank;
    }

    @Override
    public JsonElement serialize(TodoItemRank rank, Type typeOfSrc, JsonSerializationContext context) {
        return rank.getRank() != null ? new JsonPrimitive(rank.getRank()) : JsonNull.INSTANCE;
    }
}
