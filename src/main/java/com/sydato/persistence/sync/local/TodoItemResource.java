package com.sydato.persistence.sync.local;

import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemRank;

/**
 * One to-do item as it is synced: the item with its content and its rank.
 */
public class TodoItemResource {

    private TodoItem item;
    private TodoItemContent content;
    private TodoItemRank rank;

    public TodoItem getItem() {
        return item;
    }

    public void setItem(TodoItem item) {
        this.item = item;
    }

    public TodoItemContent getContent() {
        return content;
    }

    public void setContent(TodoItemContent content) {
        this.content = content;
    }

    public TodoItemRank getRank() {
        return rank;
    }

    public void setRank(TodoItemRank rank) {
        this.rank = rank;
    }
}
