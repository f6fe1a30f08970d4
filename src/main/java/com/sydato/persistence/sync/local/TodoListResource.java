/*
 * Carries one whole to-do list as the body of the to-do list upload and of its answer, held in
 * three fields read and written by plain accessors that make no checks.
 */
package com.sydato.persistence.sync.local;

import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDetails;

import java.util.List;

/**
 * A whole to-do list as it is synced: the list, its details and its items.
 */
public class TodoListResource {

    private TodoList list;
    private TodoListDetails details;
    /**
     * Starts null rather than empty, so readers of getItems must handle null until setItems is
     * called.
     */
    private List<TodoItemResource> items;

    public TodoList getList() {
        return list;
    }

    public void setList(TodoList list) {
        this.list = list;
    }

    public TodoListDetails getDetails() {
        return details;
    }

    public void setDetails(TodoListDetails details) {
        this.details = details;
    }

    public List<TodoItemResource> getItems() {
        return items;
    }

    public void setItems(List<TodoItemResource> items) {
        this.items = items;
    }
}
