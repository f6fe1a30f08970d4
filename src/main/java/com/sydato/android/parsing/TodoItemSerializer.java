package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.TodoItem;

import java.lang.reflect.Type;

/**
 * Reads and writes the item part of a synced to-do item:
 * <pre>
 * { "id": 17, "todo_list": 5, "completed": false, "hidden": false }
 * </pre>
 * "hidden" marks a deleted item. Missing keys leave their field null; null fields are not written.
 * Items inside a list need no "todo_list", as {@link TodoListResourceSerializer} ties them to it.
 */
public class TodoItemSerializer implements JsonSerializer<TodoItem>, JsonDeserializer<TodoItem> {

    public static final String ID = "id";
    public static final String TODO_LIST_ID = "todo_list";
    public static final String COMPLETED = "completed";
    public static final String HIDDEN = "hidden";

    @Override
    public TodoItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("A to-do item must be a JSON object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        TodoItem item = new TodoItem();
        // has() is checked first because getAsLong and getAsBoolean fail on a JSON null; an "id"
        // sent as the string "17" still parses to 17.
        if (has(object, ID)) {
            item.setId(object.get(ID).getAsLong());
        }
        if (has(object, TODO_LIST_ID)) {
            item.setTodoListId(object.get(TODO_LIST_ID).getAsLong());
        }
        if (has(object, COMPLETED)) {
            item.setCompleted(object.get(COMPLETED).getAsBoolean());
        }
        if (has(object, HIDDEN)) {
            item.setHidden(object.get(HIDDEN).getAsBoolean());
        }
        return item;
    }

    /**
     * Boolean fields are written only when set, so false is sent but an unknown state is left out,
     * and the receiver keeps its own value.
     */
    @Override
    public JsonElement serialize(TodoItem item, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        if (item.getId() != null) {
            object.addProperty(ID, item.getId());
        }
        if (item.getTodoListId() != null) {
            object.addProperty(TODO_LIST_ID, item.getTodoListId());
        }
        if (item.getCompleted() != null) {
            object.addProperty(COMPLETED, item.getCompleted());
        }
        if (item.getHidden() != null) {
            object.addProperty(HIDDEN, item.getHidden());
        }
        return object;
    }

    private static boolean has(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull();
    }
}
