package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDetails;
import com.sydato.persistence.sync.local.TodoItemResource;
import com.sydato.persistence.sync.local.TodoListResource;

import java.lang.reflect.Type;
import java.util.List;

public class TodoListResourceSerializer implements JsonSerializer<TodoListResource>, JsonDeserializer<TodoListResource> {
    public static final String DETAILS = "detail";
    public static final String ITEMS = "todos";

    @Override
    public TodoListResource deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObj = json.getAsJsonObject();

        // The whole object, not a sub-key, is read as the list, so its top-level fields map onto
        // it.
        TodoList list = context.deserialize(jsonObj, TodoList.class);
        TodoListDetails details = context.deserialize(jsonObj.get(DETAILS), TodoListDetails.class);

        // Details that lack their own id take the list's id; details may be null when the "detail"
        // key is absent.
        if (details != null && details.getId() == null) {
            details.setId(list.getId());
        }

        List<TodoItemResource> items = context.deserialize(jsonObj.get(ITEMS), new TypeToken<List<TodoItemResource>>(){}.getType());
        for (TodoItemResource item : items) {
            item.getItem().setTodoListId(list.getId());
        }

        TodoListResource resource = new TodoListResource();
        resource.setList(list);
        resource.setDetails(details);
        resource.setItems(items);

        return resource;
    }

    @Override
    public JsonElement serialize(TodoListResource src, Type type, JsonSerializationContext context) {
        TodoList list = src.getList();
        TodoListDetails details = src.getDetails();
        List<TodoItemResource> items = src.getItems();

        // The list's own fields form the top level, and details and items are then added as nested
        // members, the inverse of deserialize.
        JsonObject object = context.serialize(list).getAsJsonObject();
        JsonElement detailsJsonElement = context.serialize(details);
        JsonElement itemsJsonElement = context.serialize(items, new TypeToken<List<TodoItemResource>>(){}.getRawType());

        object.add(DETAILS, detailsJsonElement);
        object.add(ITEMS, itemsJsonElement);

        return object;
    }
}
