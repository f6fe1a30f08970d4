package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoList;

import java.lang.reflect.Type;

/**
 * Reads and writes the list part of a synced to-do list: { "id": 5 }. The list's details and
 * items are added to the same object by {@link TodoListResourceSerializer}. The entity's DAO
 * references are never written.
 */
public class TodoListSerializer implements JsonSerializer<TodoList>, JsonDeserializer<TodoList> {

    public static final String ID = "id";

    @Override
    public TodoList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("A to-do list must be a JSON object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        TodoList list = new TodoList();
        if (object.has(ID) && !object.get(ID).isJsonNull()) {
            list.setId(object.get(ID).getAsLong());
        }
        return list;
    }

    @Override
    public JsonElement serialize(TodoList list, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        if (list.getId() != null) {
            object.addProperty(ID, list.getId());
        }
        return object;
    }
}
