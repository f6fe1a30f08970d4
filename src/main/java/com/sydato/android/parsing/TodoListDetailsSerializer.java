package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoListDetails;

import java.lang.reflect.Type;

/**
 * Reads and writes the "detail" object of a synced to-do list. Details share their list's id;
 * details sent without one are given the list's id by {@link TodoListResourceSerializer}.
 */
public class TodoListDetailsSerializer implements JsonSerializer<TodoListDetails>, JsonDeserializer<TodoListDetails> {

    public static final String ID = "id";

    @Override
    public TodoListDetails deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("To-do list details must be a JSON object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        TodoListDetails details = new TodoListDetails();
        // Checking for JSON null first keeps getAsLong from failing on {"id": null}; such details
        // come out with a null id.
        if (object.has(ID) && !object.get(ID).isJsonNull()) {
            details.setId(object.get(ID).getAsLong());
        }
        return details;
    }

    @Override
    public JsonElement serialize(TodoListDetails details, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        // Details without an id serialize to the empty object {}, which reads back as details with
        // a null id.
        if (details.getId() != null) {
            object.addProperty(ID, details.getId());
        }
        return object;
    }
}
